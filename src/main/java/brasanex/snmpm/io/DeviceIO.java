package brasanex.snmpm.io;

import brasanex.snmpm.api.Device;
import brasanex.snmpm.mib.EventItem;

/**
 * Where a device's values and events go.
 */
public interface DeviceIO {
	/**
	 * @return whether the device is still monitored; it becomes the device writeString writes to
	 */
	public boolean locate(Device device);
	public void writeString(Integer key, String value);
	public void writeInteger(Device device, Integer key, Integer value);
	public void writeEvent(Device device, EventItem event);
}
