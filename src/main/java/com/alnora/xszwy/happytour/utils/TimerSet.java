/*
 * Rate limiter: isValid returns true only when more than the gap in milliseconds has passed since
 * the last true result or since construction. With a gap of 1000 from t=0, calls at 500, 1200 and
 * 1800 give false, true and false.
 */
package com.alnora.xszwy.happytour.utils;

import java.util.Date;

public class TimerSet {
	  
	Date lastDate=null;
	int iTimerGap=0;
	
	public TimerSet(int iGap){
		iTimerGap=iGap;
		lastDate=new Date();
	}
	
	public boolean isValid(){
		boolean bResult=true;
		Date curDate = new Date();
		if(lastDate==null){
			lastDate=curDate;
		}else{
			 long lTimeDiff=curDate.getTime()-lastDate.getTime(); 
			 if(lTimeDiff>iTimerGap){
			 	lastDate=curDate;
			 }else{
			 	bResult=false;
			 }
		}
		
		return bResult;
	}
}
