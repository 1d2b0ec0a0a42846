/*
 * Builds a device identifier by reading the platform ANDROID_ID setting through the host
 * activity's content resolver and hashing it with MD5 into lowercase hex.
 */
import android.provider.Settings;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.security.MessageDigest;

class s3eDeviceID
{
	private static String TAG = "s3eDeviceID";
	
	public String s3eGetUniqDeviceId()
	{	
		String uniqIndefId = "";
		// Any failure, such as a missing host activity, leaves the empty string as the result.
		try
		{
			uniqIndefId = Settings.Secure.getString(LoaderActivity.m_Activity.getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			uniqIndefId = md5(uniqIndefId);
		}
		catch(Exception e){}
		
		return uniqIndefId;
	}
	
	public static String md5(String string) 
	{
	    String res = "";
	    
	    try 
	    {
	        MessageDigest algorithm = MessageDigest.getInstance("MD5");
	 
	        algorithm.update(string.getBytes());
	 
	        byte[] digest = algorithm.digest();
	        StringBuffer hexString = new StringBuffer();
	         
	        for (int i = 0; i < digest.length; i++) 
	        {
	        	// Masking with 0xFF keeps negative bytes from sign-extending, and single digits
	        	// get a leading zero, so byte 0x0A becomes "0a" and a successful hash is 32
	        	// characters.
	        	String s = Integer.toHexString(0xFF & digest[i]);
	            if (s.length() == 1)
	                hexString.append("0");
	            hexString.append(s);
	        }
	         
	        res = hexString.toString();
	    } 
	    catch(Exception e) 
	    {
	        e.printStackTrace();
	        res = "";
	    }
	    
	    return res;
	}
}
