package brasanex.snmpm.mib;

/**
 * Maps a vendor's alarm number to a ConstTrap id.
 */
public interface Specific2Trapid {
	/**
	 * @return null when the number is not mapped
	 */
	public Integer getTrapid(Integer specific);
}
