/*
 * Integer keys grouped by range: search keys 1 to 2, model keys 10 to 16, and data readings 101 to
 * 157. Each key is its own boxed Integer made with new Integer. Comparing keys with == therefore
 * tests identity, while equals and hashing go by the numeric value. Code that uses these as map
 * keys or in lookups should use equals. A value built elsewhere with the same number will not be
 * == to the constant.
 */
package brasanex.snmpm.data;

public interface ConstSnmpData
{
	/**
	 * Search keys, the only pair below 10.
	 */
	public final static Integer SEARCH_KEY=new Integer(1);
	public final static Integer SEARCH_DESC=new Integer(2);
		
	/**
	 * Model keys, 10 to 16, kept apart from the data range that starts at 101.
	 */
	public final static Integer MODEL_MODEL=new Integer(10);
	public final static Integer MODEL_INLINES=new Integer(11);
	public final static Integer MODEL_OUTLINES=new Integer(12);
	public final static Integer MODEL_VENDOR=new Integer(13);
	public final static Integer MODEL_UPSVERSION=new Integer(14);
	public final static Integer MODEL_ONOFFLINE=new Integer(15);
	public final static Integer MODEL_SERIALNO=new Integer(16);
		
	/**
	 * Data keys run upward from 101. Names ending in R, S and T come in consecutive triples, for
	 * example 101, 102 and 103.
	 */
	public final static Integer DATA_INVOLTR=new Integer(101);
	public final static Integer DATA_INVOLTS=new Integer(102);
	public final static Integer DATA_INVOLTT=new Integer(103);
	public final static Integer DATA_OUTVOLTR=new Integer(104);
	public final static Integer DATA_OUTVOLTS=new Integer(105);
	public final static Integer DATA_OUTVOLTT=new Integer(106);
	public final static Integer DATA_OUTPOWERR=new Integer(107);
	public final static Integer DATA_OUTPOWERS=new Integer(108);
	public final static Integer DATA_OUTPOWERT=new Integer(109);
	public final static Integer DATA_LOADR=new Integer(110);
	public final static Integer DATA_LOADS=new Integer(111);
	public final static Integer DATA_LOADT=new Integer(112);
	public final static Integer DATA_BATVOLT=new Integer(113);	
	public final static Integer DATA_INFREQ=new Integer(114);
	public final static Integer DATA_OUTFREQ=new Integer(115);
	public final static Integer DATA_TMPTURE=new Integer(116);
	public final static Integer DATA_BATTIME=new Integer(117);
	public final static Integer DATA_BATCAPA=new Integer(118);
	public final static Integer DATA_NBATVOLT=new Integer(119);
	public final static Integer DATA_OUTCURR=new Integer(120);
	public final static Integer DATA_OUTCURS=new Integer(121);
	public final static Integer DATA_OUTCURT=new Integer(122);
	
	/**
	 * Keys 125 to 128 have integer counterparts in UpsStatusEx: the BATSTATUS_, OUTSOURCE_ and
	 * TEST_ code sets and its batdisch field.
	 */
	public final static Integer DATA_ETMPTURE=new Integer(123);
	public final static Integer DATA_EHUMIDITY=new Integer(124);	
	public final static Integer DATA_BATSTATUS=new Integer(125);
	public final static Integer DATA_OUTSOURCE=new Integer(126);
	public final static Integer DATA_TESTRESULT=new Integer(127);
	public final static Integer DATA_BATDISCH=new Integer(128);
	
	/**
	 * Key numbering continues without a gap from 129 up to 149.
	 */
	public final static Integer DATA_INCURR=new Integer(129);
	public final static Integer DATA_INCURS=new Integer(130);
	public final static Integer DATA_INCURT=new Integer(131);
	public final static Integer DATA_BYPASSVOLTR= new Integer(132);   
	public final static Integer DATA_BYPASSVOLTS= new Integer(133);   
	public final static Integer DATA_BYPASSVOLTT=new Integer(134);;    
	public final static Integer DATA_BYPASSFREQ=new Integer(135);;    
	public final static Integer DATA_BUSVOLT=new Integer(136);;        
	public final static Integer DATA_NBUSVOLT=new Integer(137);;      
	
	/**
	 * The doubled semicolons on the lines above and here are empty declarations and change
	 * nothing.
	 */
	public final static Integer DATA_UPSRTC=new Integer(138);;	 		    
	public final static Integer DATA_OUTVAR=new Integer(139);     
	public final static Integer DATA_OUTVAS=new Integer(140);      
	public final static Integer DATA_OUTVAT=new Integer(141);      
	public final static Integer DATA_PRESENT_HDWAT=new Integer(142);   
	public final static Integer DATA_PEAK_HDWAT=new Integer(143);    
	public final static Integer DATA_PEAK_HDTIME=new Integer(144);   
	
	public final static Integer DATA_PEAK_CSWAT=new Integer(145);    
	public final static Integer DATA_PEAK_CSTIME=new Integer(146);   
	public final static Integer DATA_PRESENT_CSKWH=new Integer(147);  
	public final static Integer DATA_CUMUKWH=new Integer(148);       
	public final static Integer DATA_CUMUTIME=new Integer(149);      
	
	/**
	 * No key uses 150; the alarm and ABM keys resume at 151. The ABM_ codes in UpsStatusEx share a
	 * prefix with this key.
	 */
	public final static Integer DATA_ALARMSTATUS=new Integer(151);	 
	public final static Integer DATA_ABMSTATUS=new Integer(152);     
	
	public final static Integer DATA_ONDELAY= new Integer(153);      
	public final static Integer DATA_OFFDELAY=new Integer(154);     
			
	/**
	 * Keys 155 to 157 close the data range. 157 is the highest key defined here.
	 */
	public final static Integer DATA_SECONDT=new Integer(155);       
	public final static Integer DATA_SECOND1=new Integer(156);       
	public final static Integer DATA_SECOND2=new Integer(157);        
	
}
