/*
 * Rounding and formatting helpers that all round half-up. BigDecimal.valueOf works from the
 * double's shortest decimal text, so roundTwo(2.675) gives 2.68. roundOne(float) uses the float's
 * exact binary value instead, so 0.35f, stored as about 0.34999999, gives 0.3.
 */
package com.zenbeza.social.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {
    /**
     * This instance is static and shared by every call; numberToString resets grouping on it
     * before each format.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public static float roundFloatTwo(double d){
        BigDecimal bd = BigDecimal.valueOf(d);
        float df = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return df;
    }
    public static float roundFloatFour(double d){
        BigDecimal bd = BigDecimal.valueOf(d);
        float df = bd.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
        return df;
    }
    public static double roundTwo(double d){
        BigDecimal bd = BigDecimal.valueOf(d);
        double df = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return df;
    }
    
    public static double roundOne(double d){
        BigDecimal bd = BigDecimal.valueOf(d);
        double df = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return df;
    }
    
    public static float roundOne(float d){
    	float df = 0;
    	// Zero skips BigDecimal and returns 0 directly.
    	if(d!=0){
    		BigDecimal bd = new BigDecimal(d);
    		df = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    	}
        return df;
    }
    
    public static String numberToString(double number){
    	String result;
    	// Only positive infinity and NaN map to "0.00"; negative infinity is passed to the
    	// formatter.
    	if(number==Double.POSITIVE_INFINITY || Double.isNaN(number))
    	result = "0.00";
    	else{
	    	decimalFormat.setGroupingUsed(true);
	    	result = decimalFormat.format(number);
	    	int length = result.length();
	    	if(length<2){
	    		Lug.e("NumberFormatUtil" , number+":number");
	    	}
	    	// Drops a ".00" ending, so 3.0 gives "3" while 3.5 stays "3.50"; the cut of three
	    	// characters assumes a one-character decimal separator.
	    	if(result.substring(length-2 , length).equals("00")){
	    		 result = result.substring(0 , length-3);
	    	}
	    	
    	}
	    	return result;
    }
}
