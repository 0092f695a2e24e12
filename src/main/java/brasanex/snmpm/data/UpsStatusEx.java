/*
 * Holds one UPS's current condition as volatile fields that other threads can read without
 * locking. There are two dirty flags. changed is raised by the battery status, output source, test
 * result, battery discharge and overload setters. evchanged is raised by setStatus, setFail and
 * the two event-status methods. Setters raise a flag only when the value really differs, and only
 * the caller lowers it, through setChanged or setEvchanged. The is... methods derive conditions
 * from the stored codes, and clone gives a field-by-field copy that includes both flags.
 */
package brasanex.snmpm.data;

public class UpsStatusEx implements Cloneable{
	public static final int BATSTATUS_unknown=1;
	public static final int BATSTATUS_batteryNormal=2;
	public static final int BATSTATUS_batteryLow=3;
	public static final int BATSTATUS_batteryDepleted=4;
	public static final int BATSTATUS_batteryDischarging=5;
	public static final int BATSTATUS_batteryFailure=6;

	public static final int OUTSOURCE_other=1;
	public static final int OUTSOURCE_none=2;
	public static final int OUTSOURCE_normal=3;
	public static final int OUTSOURCE_bypass=4;
	public static final int OUTSOURCE_battery=5;
	public static final int OUTSOURCE_booster=6;
	public static final int OUTSOURCE_reducer=7;

	public static final int TEST_donePass=1;
	public static final int TEST_doneWarning=2;
	public static final int TEST_doneError=3;
	public static final int TEST_aborted=4;
	public static final int TEST_inProgress=5;
	public static final int TEST_noTestsInitiated=6;
	public static final int TEST_scheduled=7;
	
	public static final int ABM_charging=1;
	public static final int ABM_discharging=2;
	public static final int ABM_floating=3;
	public static final int ABM_resting=4;
	public static final int ABM_off=5;
	public static final int ABM_off2=6;

	public static final int STATUS_OK=1;
	public static final int STATUS_WARNING=2;
	public static final int STATUS_FATAL=3;
	public static final int STATUS_DISCONNECT=4;
	
	/**
	 * Overload hysteresis thresholds: a peak load at or above 110 sets overload, below 100 clears
	 * it, and 100 to 109 leaves it as it was.
	 */
	public static final int LOADS_OVER_VALUE=110;
	public static final int LOADS_RESTORE_VALUE=100;
	
	public static final int ACFAIL_VOLTAGE=200;
	
	/**
	 * Holds a STATUS_ code. It changes only through setStatus, the two event-status methods and
	 * resetStatusEx.
	 */
	private volatile int status;
	private volatile int batstatus;
	private volatile int outsource;
	private volatile int testresult;
	/**
	 * -1000 marks an absent reading, the same sentinel that isAcfail skips. resetStatusEx does not
	 * touch this field.
	 */
	private volatile int involtr=-1000;
	
	private volatile int batdisch;                              
	private volatile boolean fail;
	private volatile boolean overload;
	

	private volatile boolean changed;
	
	private volatile boolean evchanged;
	

	/**
	 * Fields start at 0, so resetStatusEx sees differences for status, battery status, output
	 * source and test result. A new instance therefore starts with both changed and evchanged
	 * true.
	 */
	public UpsStatusEx() {
		super();		
		resetStatusEx();
	}	
	
	public boolean getChanged(){return changed;}
	
	public void setChanged(boolean b){changed=b;}
	
	public boolean getEvchanged() {return evchanged;}	
	
	public void setEvchanged(boolean b){evchanged=b;}	

	/**
	 * Object.clone copies every field, including changed and evchanged. The catch branch cannot
	 * run, because the class implements Cloneable.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}	
	}
		
	/**
	 * Resets through the setters, so flags rise only for fields whose value actually changes.
	 * batdisch and involtr keep their values.
	 */
	private void resetStatusEx(){
						
		setStatus(STATUS_OK);	
		setBatstatus(BATSTATUS_unknown);
		setOutsource(OUTSOURCE_other);
		setTestresult(TEST_donePass);
	
		setFail(false);	
		setOverload(99, 1,1);
		setOverload(false);
		
	}	
	public int getStatus(){return status;}	
	/**
	 * Status changes raise evchanged, not changed.
	 */
	public void setStatus(int s){
		if (s!=status){
			evchanged=true;
			status=s;
		}
	}
	public int getBatstatus(){return batstatus;	}
	public void setBatstatus(int batst){
		// Codes of zero or below are ignored, so a missing reading keeps the last known status.
		if (batst>0){
			if (batst!=batstatus){
				changed=true;
				batstatus=batst;
			}
		}
	}
	public int getOutsource(){return outsource;}
	public void setOutsource( int outsrc ){
		if (outsrc>0){
			if (outsrc!=outsource){
				changed=true;
				outsource=outsrc;
			}
		}
	}
	public int getTestresult(){return testresult;}
	public void setTestresult( int r ){
		if (r>0){
			if (r!=testresult){
				changed=true;
				testresult=r;
			}
		}
	}
	public int getBatdisch(){return batdisch;}
	/**
	 * Takes any int, including negatives, and raises changed on any difference.
	 */
	public void setBatdisch(int bat){
		if (batdisch!=bat){
			changed=true;
			batdisch=bat;
		}
	}
	
	
	public boolean isFail(){	return fail;}	
	public void setFail( boolean upsfail ){
		if (upsfail!=fail){
			evchanged=true;
			fail=upsfail;
		}
	}
	/**
	 * True only for batteryLow; batteryDepleted does not count.
	 */
	public boolean isBatlow(){
		if (batstatus==BATSTATUS_batteryLow){
			return true;
		}else{
			return false;
		}
	}	
	public boolean isOverload(){	return overload;}	
	public void setOverload(boolean b){
		if (b!=overload){
			changed=true;
			overload=b;
		}
	}
	/**
	 * Sets the overload flag from the highest phase load, with hysteresis
	 * between LOADS_RESTORE_VALUE and LOADS_OVER_VALUE.
	 */
	public void setOverload(int loadr, int loads,int loadt){
		
		// Worked example: loads 95, 112, 80 give a peak of 112, so overload becomes true. A later
		// 105, 98, 90 gives 105, which is inside the band, so it stays true. A peak of 99 clears
		// it. If every load is negative, the call changes nothing.
		int x=Math.max(loadr,loads);
		x=Math.max(x,loadt);
		if (x<0)	return ;
		if (x>=LOADS_OVER_VALUE)
			setOverload(true);
		else if(x<LOADS_RESTORE_VALUE)
			setOverload(false);
		
	}	

	public boolean isOutputoff(){
		if (getOutsource()==OUTSOURCE_none){
			return true;
		}else{
			return false;
		}		
	}
	public boolean isCommlost(){	
		if(status==UpsStatusEx.STATUS_DISCONNECT){
			return true;
		}else{
			return false;
		}		
	}
	/**
	 * True when a real voltage below 200 is given, or when the output runs on battery. For
	 * example, 180 gives true, and 230 with normal output gives false.
	 */
	public boolean isAcfail(int optionvol){
		// -1000 means no input voltage reading is available
		if (optionvol != -1000){
			if (optionvol<ACFAIL_VOLTAGE){
				return true;
			}
		}
		if (getOutsource()==UpsStatusEx.OUTSOURCE_battery){
			return true;
		}
		return false;
	}
	public boolean isBatteryMode(){
		if (getOutsource()==UpsStatusEx.OUTSOURCE_battery){
			return true;
		}
		return false;		
	}
	public boolean isBypass(){		
		if (getOutsource()==UpsStatusEx.OUTSOURCE_bypass){
			return true;
		}
		return false;
	}
	/**
	 * AVR mode covers both the booster and the reducer sources.
	 */
	public boolean isAvrmode(){
		int value=getOutsource();
		if (value==UpsStatusEx.OUTSOURCE_booster 
						|| value ==UpsStatusEx.OUTSOURCE_reducer){
			return true;
		}
		return false;
	}
	public boolean isBoostermode(){
		int value=getOutsource();
		if (value==UpsStatusEx.OUTSOURCE_booster){
			return true;
		}
		return false;		
	}
	public boolean isReducermode(){
		int value=getOutsource();
		if (value ==UpsStatusEx.OUTSOURCE_reducer){
			return true;
		}
		return false;		
	}	
	
	
	public boolean isTesting(){	
		if(getTestresult()==UpsStatusEx.TEST_inProgress){
			return true;
		}else{
			return false;
		}
	}		
	public boolean isWarning(){	
		if(status==UpsStatusEx.STATUS_WARNING){
			return true;
		}else{
			return false;
		}
	}	
	/**
	 * Level 0 to 3 maps to status 1 to 4, and status only moves upward here. For example, from OK,
	 * level 1 gives WARNING, and a later level 0 is ignored. Level 3, which is DISCONNECT, first
	 * resets all codes to defaults and then stores DISCONNECT over the OK the reset wrote.
	 */
	public void setEventcStatus(int level){ 
					
		int  statusnew =level+UpsStatusEx.STATUS_OK;
		if ( statusnew > status){
			evchanged=true;
			
			if (statusnew!=UpsStatusEx.STATUS_DISCONNECT){
				status=statusnew;
			}else{
				resetStatusEx();
				status=statusnew;
			}
		}
			
	}
	/**
	 * 
	 * @param level  0,1,2,3
	 */
	public void clearEventcStatus(int level){		
		
		// Unlike setEventcStatus, this can move status up or down. From FATAL, clearing level 1
		// sets WARNING. Clearing level 3, which is DISCONNECT, always returns to OK and raises
		// evchanged even if status was already OK.
		int  statusnew =level+UpsStatusEx.STATUS_OK;	
						
		if (statusnew==UpsStatusEx.STATUS_DISCONNECT){
			evchanged=true;
			status=UpsStatusEx.STATUS_OK;
		} else if (status != statusnew){
			evchanged=true;
			status= statusnew; 			
		}
	}	
	
	public boolean isFatal(){	
		if(status==UpsStatusEx.STATUS_FATAL){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * acfail is checked with the -1000 sentinel, so here it reflects only battery output.
	 */
	public String toString(){		
		
		return new StringBuffer("fail:").append(isFail()).append(",")
			.append("batlow:").append(isBatlow()).append(",")
			.append("overload:").append(isOverload()).append(",")
			.append("outputoff:").append(isOutputoff()).append(",")
			.append("commlost:").append(isCommlost()).append(",")
			.append("acfail:").append(isAcfail(-1000)).append(",")
			.append("bypass:").append(isBypass()).append(",")
			.append("avrmode:").append(isAvrmode()).append(",")
			.append("testing:").append(isTesting()).append(",")
			.append("warning:").append(isWarning()).append(",")
			.append("fatal:").append(isFatal()).toString();
	}
	
	/**
	 * Maps a TEST_ code to a text suffix. inProgress, noTestsInitiated, scheduled and unknown
	 * codes all give an empty string.
	 */
	public static String getTestresultSuffix(int testresult){
		
		if (testresult==UpsStatusEx.TEST_aborted){
			return "_abort";
		}else if(testresult==UpsStatusEx.TEST_doneError
				     ||testresult==UpsStatusEx.TEST_doneWarning){
			return "_fail";
		}else if(testresult==UpsStatusEx.TEST_donePass){
			return "_success";
		}		
		
		return "";
	}

	/**
	 * Prints the defaults after construction: 1 for each of the three codes, followed by the
	 * summary string.
	 */
	public static void main(String[] args){
		UpsStatusEx status=new UpsStatusEx();
		System.out.println(new StringBuffer("batstatus:").append(status.getBatstatus()).toString());
		System.out.println(new StringBuffer("oursource:").append(status.getOutsource()).toString());
		System.out.println(new StringBuffer("testing:").append(status.getTestresult()).toString());
		System.out.println(status);
		
	}

    public int getInvoltr() {
        return involtr;
    }
    
    /**
     * Stores the reading without raising either flag.
     */
    public void setInvoltr(int i) {
        involtr = i;
    }

}
