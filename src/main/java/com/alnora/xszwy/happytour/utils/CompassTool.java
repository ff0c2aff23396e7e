/*
 * Drives a compass arrow and a distance label from the accelerometer and the magnetometer. After
 * start registers the listener, each sensor event smooths the readings and derives the device
 * heading. It then turns the heading into an angle toward the current SpotPlace, rotates the arrow
 * by that angle and rewrites the distance text. Callers set the arrow view, label, text template
 * and spot. stop unregisters the listener.
 */
package com.alnora.xszwy.happytour.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.service.LocalLocationService;

import java.util.Date;
import java.util.List;

public class CompassTool implements SensorEventListener {

	
	private final static String TAG="Compass";	


private Context context; 
 

	private float[] mGravity =new float[3];
	private float[] mGeomagnetic =new float[3];
	private SensorManager sensorManager;
	private Sensor gsensor;
	private Sensor msensor;

  

    private float azimuth = 0f;
	private float currentAzimuth = 0f;
	private Date lastDate = new Date();
	
	private SpotPlace sp=new SpotPlace();
	
	private ImageView arrowView = null;
	private TextView txSpotdistance=null;
	private String strTxtTemplate="";
	
	
	/**
	 * Holds the last distance read from the spot. -1 means none has been read yet, and setDistance
	 * treats any value at or below -1 as no distance.
	 */
	public float fDistance=-1;
	
	private boolean bStarted=false;
	
	private boolean bCompass=false;

	public CompassTool(Context c)
	{
 
		context=c;
	    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		gsensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		

		// Arrow support depends only on whether an orientation sensor is listed, not on whether
		// the accelerometer and magnetometer were found.
		List<Sensor> orientationSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

		if(orientationSensors != null && orientationSensors.size() > 0){
			
			bCompass=true;
 		}
		else
		{
			bCompass=false;
		}
	     
	}
	
	public void start()
	{
		// The flag stops repeated start calls from registering the same listener twice. stop
		// clears it, so start works again afterwards.
		if(!bStarted)
	    {	
			sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
			bStarted=true;
	    }
	}
	
	public void stop()
	{
		sensorManager.unregisterListener(this);
		bStarted=false;
	}
	
	public void setSpotPlace(SpotPlace sp){
		this.sp=sp;
	}
	
	public void setTxtTemplate(String strTemplate)
	{
		strTxtTemplate=strTemplate;
	}
	
	public boolean isCompassAvailable()
	{
		return bCompass;
	}
	/**
	 * Replaces every "xxx" in the template with the replacer. An empty template returns the
	 * replacer alone.
	 */
	private  String getTxtReplaced(String strTemplate,String strReplacer)
    {
		String strResult=strReplacer;
    	if(!strTemplate.equals(""))
    	{
    	   strResult=strTemplate.replace("xxx", strReplacer);
    	}
    	
    	return strResult;
    }
	public  void setDistance(float fDis)
	{
		String strTmp="";
		
		// Distances at or below -1 leave strTmp empty, so the label is cleared rather than keeping
		// an old value.
		if(fDis>-1&&txSpotdistance!=null)
		{
			strTmp=getTxtReplaced(strTxtTemplate,OtherUtil.FormatDistanceNew(fDis,"1"));
		}
		
		if(txSpotdistance!=null)
		{
			txSpotdistance.setText(strTmp);
		}
	}
	
	public  void setDistance(String head,float fDis)
	{
		String strTmp="";
		
		if(fDis>-1&&txSpotdistance!=null)
		{
			strTmp=getTxtReplaced(strTxtTemplate,OtherUtil.FormatDistanceNew(fDis,"1"));
		}
		if(txSpotdistance==null)
		{
			return;
		}
		// head must not be null because its length is read. A non-empty head goes on its own line
		// above the distance; otherwise the distance is followed by a line break.
		if(head.length()>0)
		{
			txSpotdistance.setText(head+"\r\n"+strTmp);
		}else
		{
			txSpotdistance.setText(strTmp+"\r\n");
		}
	}
	
	private  void setDistance()
	{
		if(sp!=null)
		{
  		    fDistance=sp.getToDistNew();
			setDistance(fDistance);
		}
	}

	public void setCompassArrow(ImageView arrowView){
		this.arrowView = arrowView;
  		if(!bCompass){
			this.arrowView.setVisibility(View.GONE);
		}
	}
	
	public void setCompassDistance(TextView tx){
		this.txSpotdistance =tx;
 	}
	
	public void adjustArrow(int iAngle)
	{
		if(bCompass&&arrowView != null)
		{
			// Rotates about the view's center from the last angle to the new one. fillAfter keeps
			// the arrow at the end angle until the next event.
			Animation an = new RotateAnimation(currentAzimuth, iAngle,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			currentAzimuth = iAngle;
			an.setDuration(20);
			an.setRepeatCount(0);
			an.setFillAfter(true);
			if (arrowView != null)
				arrowView.startAnimation(an);
		}
		else
		{
			Log.i(TAG, "arrow view is not set");
		}
	}
	
	
	public void onSensorChanged(SensorEvent event) {
		
		synchronized (this) {
			// low-pass filter on the raw sensor readings
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                final float alpha = 0.97f;

          
                // Low-pass filter: each reading contributes 3% and the old value 97%. Starting
                // from zero, a steady reading of 9.8 gives only about 0.29 after one event and
                // reaches half its value after about 23 events.
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
            }
     
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            	
                final float alpha = 0.97f;

                
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
            }
 
            float[] R = new float[9];
            float[] I = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if(success){
                
               
            
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]); // orientation
              
                // Normalizes the heading into [0, 360); for example, -90 becomes 270.
                azimuth = (azimuth +360) %360; 
 

                if(sp!=null)
                {
                	int iAngle=LocalLocationService.directionAngle(sp.getLat(), sp.getLon());
                	// The arrow angle is the bearing to the spot minus the heading, wrapped into
                	// range. With a bearing of 90, a heading of 30 gives 60, and a heading of 100
                	// gives -10, which becomes 350.
                	iAngle=-((int)azimuth-iAngle);
                	 if(iAngle<0)
                	 {
                		 iAngle=iAngle+360;
                	 }
                	 azimuth =iAngle;
                }
                
                adjustArrow((int)azimuth);
              
                setDistance();
 
            }
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		
	}
	
}
