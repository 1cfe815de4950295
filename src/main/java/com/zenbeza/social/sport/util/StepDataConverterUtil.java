/*
 * Converts step counts into distance and calories, and converts height, weight and distance
 * between metric and imperial units. Step length comes from height bands in centimetres and is
 * divided by 100000 to get kilometres per step, then multiplied by KM_TO_MILE_C for miles.
 * getDistance, getDistanceNoFormat, getKcal and getCalByStep read the current user's height or
 * weight from the application, falling back to 170 cm or 60 kg, convert ft in or lb values, and
 * then call the band and calorie helpers. Results are rounded through BigDecimal at fixed scales.
 */
package com.zenbeza.social.sport.util;

import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.util.RegularUtil;

import java.math.BigDecimal;
import java.util.List;

public class StepDataConverterUtil {
	public static final int TYPE_STEPS = 0;
	public static final int TYPE_DISTANCES = 1;
	public static final int TYPE_KCAL = 2;

	/**
	 * Unit selectors for the distance methods: MILE multiplies by KM_TO_MILE_C, KM keeps
	 * kilometres.
	 */
	public static final int MILE = 0;
	public static final int KM = 1;

	/**
	 * The only sport type getCaloryByWeightAndDisStance handles; any other type yields 0 calories.
	 */
	public static final int WALK = 0;

	private static final float KM_TO_MILE_C = 0.6213712f;

	/**
	 * Bands include their upper bound: 170 gives 62 cm and 170.5 gives 66 cm; heights up to 50 use
	 * 20 and above 200 use 74. Any type other than MILE returns kilometres.
	 */
	public static double getStepDistanceByHeight(float height, int type) {
		double step_cm = 0;
		if (height <= 50) {
			step_cm = 20;
		} else if (50 < height && height <= 60) {

			step_cm = 22;
		} else if (60 < height && height <= 70) {
			step_cm = 25;
		} else if (70 < height && height <= 80) {

			step_cm = 29;
		} else if (80 < height && height <= 90) {

			step_cm = 33;
		} else if (90 < height && height <= 100) {
			step_cm = 37;
		} else if (100 < height && height <= 110) {

			step_cm = 40;
		} else if (110 < height && height <= 120) {
			step_cm = 44;
		} else if (120 < height && height <= 130) {
			step_cm = 48;
		} else if (130 < height && height <= 140) {
			step_cm = 51;
		} else if (140 < height && height <= 150) {
			step_cm = 55;
		} else if (150 < height && height <= 160) {
			step_cm = 59;
		} else if (160 < height && height <= 170) {
			step_cm = 62;
		} else if (170 < height && height <= 180) {
			step_cm = 66;
		} else if (180 < height && height <= 190) {
			step_cm = 70;
		} else if (190 < height && height <= 200) {
			step_cm = 74;
		} else if (height > 200) {
			step_cm = 74;
		}

		// Dividing centimetres by 100000 gives kilometres: 62 cm is 0.00062 km, or about 0.000385
		// miles.
		double distance = step_cm / 100000;
		if (type == MILE) {
			return distance * KM_TO_MILE_C;
		} else {
			return distance;
		}

	}

	/**
	 * Running stride bands, with all heights up to 90 at 40 cm. Unlike the walking version, a type
	 * other than KM or MILE returns the stride in centimetres.
	 */
	public static double getRunStepDistanceByHeight(float height, int type) {
		double step_cm = 0;
		if (height <= 50) {
			step_cm = 40;
		} else if (50 < height && height <= 60) {

			step_cm = 40;
		} else if (60 < height && height <= 70) {
			step_cm = 40;
		} else if (70 < height && height <= 80) {

			step_cm = 40;
		} else if (80 < height && height <= 90) {

			step_cm = 40;
		} else if (90 < height && height <= 100) {
			step_cm = 45;
		} else if (100 < height && height <= 110) {

			step_cm = 49;
		} else if (110 < height && height <= 120) {
			step_cm = 54;
		} else if (120 < height && height <= 130) {
			step_cm = 58;
		} else if (130 < height && height <= 140) {
			step_cm = 63;
		} else if (140 < height && height <= 150) {
			step_cm = 67;
		} else if (150 < height && height <= 160) {
			step_cm = 72;
		} else if (160 < height && height <= 170) {
			step_cm = 76;
		} else if (170 < height && height <= 180) {
			step_cm = 81;
		} else if (180 < height && height <= 190) {
			step_cm = 85;
		} else if (190 < height && height <= 200) {
			step_cm = 90;
		} else if (height > 200) {
			step_cm = 90;
		}
		if (type == KM) {
			return step_cm / 100000;
		} else if (type == MILE) {
			double distance = step_cm / 100000;
			return distance * KM_TO_MILE_C;
		} else {
			return step_cm;
		}

	}

	public static double getFormatDistance(double distance_km) {
		// HALF_DOWN to one decimal: 1.25 is exact in binary and becomes 1.2, while 0.062 becomes
		// 0.1.
		return round(distance_km, 1, BigDecimal.ROUND_HALF_DOWN);
	}

	public static double round(double value, int scale, int roundingMode) {
		// new BigDecimal(double) keeps the exact binary value, so rounding acts on that value
		// rather than on the decimal text of the double.
		BigDecimal bd = new BigDecimal(value);
		double result = bd.setScale(scale, roundingMode).doubleValue();
		return result;
	}

	public static float roundFloat(double value, int scale, int roundingMode) {
		BigDecimal bd = new BigDecimal(value);
		float result = bd.setScale(scale, roundingMode).floatValue();
		return result;
	}

	/**
	 * @param weight
	 *            KG
	 */
	public static int getCaloryByWeightAndDisStance(float weight, double distM, int sport_type) {
		double result = 0;
		switch (sport_type) {
		case WALK:
			// 0.6 times weight in kg times distance: 60 kg over 5 gives 180. Both callers in this
			// class pass kilometres.
			result = 0.6 * weight * distM;
			break;

		default:
			break;
		}
		return (int) round(result, 0, BigDecimal.ROUND_HALF_UP);

	}

	public static float getKgUnitWeight(float lb_weight) {
		// Example: 154 lb / 2.2046226 is about 69.85 kg after two-decimal rounding.
		float result = (float) (lb_weight / 2.2046226);
		return roundFloat(result, 2, BigDecimal.ROUND_HALF_UP);
	}

	public static float getMbyFt(float ft) {
		float result = (float) (ft * 0.3048);
		return roundFloat(result, 2, BigDecimal.ROUND_HALF_UP);
	}

	public static float getFtByM(float metre) {
		float result = (float) (metre * 3.2808399);
		return roundFloat(result, 2, BigDecimal.ROUND_HALF_UP);
	}

	public static float getLbUnitWeight(float kg_weight) {
		float result = (float) (kg_weight * 2.2046226);
		// Pounds keep one decimal, unlike the two decimals used by the other converters.
		return roundFloat(result, 1, BigDecimal.ROUND_HALF_UP);
	}

	public static float getKmDistance(float mile) {
		// Example: 10 miles / 0.6213712 gives 16.09 km.
		float result = mile / KM_TO_MILE_C;
		return roundFloat(result, 2, BigDecimal.ROUND_HALF_UP);
	}

	public static float getMileDistance(float km) {
		float result = km * KM_TO_MILE_C;
		return roundFloat(result, 2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 这个方法可以获取一天的步数，适用于全天的步数
	 * 
	 * @param originDataList
	 *            一天的步数数据
	 */
	public static int getTotalStepByOriginData(List<DeviceSportData> originDataList) {
		int total_step = 0;
		// A null list gives 0.
		if (originDataList != null) {
			for (DeviceSportData item : originDataList) {
				total_step += item.sportStep;
			}
		}
		return total_step;

	}

	/**
	 * 这个方法可以获取步数对应的距离,可以用在time，也可以用在一个大的时间跨度上 单位千米
	 */
	public static double getDistance(int stepsCount) {
		return getDistance(stepsCount, KM);

	}

	/**
	 * 这个方法可以获取步数对应的距离,可以用在time，也可以用在一个大的时间跨度上
	 * 
	 * @param type
	 *            要求换算的单位类型 0 为英里 1 为千米
	 */
	public static double getDistance(int stepsCount, int type) {
		// Any exception while reading or parsing keeps the height set so far, starting from 170. A
		// value ending in "ft in" is taken as feet and scaled by ft2cm.
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		float person_height = 170.0f;
		if (user != null) {
			try {
				UserResponse userResponse = user.getUserResponse();
				String temp = userResponse.getHeight();
				String h = RegularUtil.getHeightOrWeight(temp);
				if(h!=null){
					person_height = Float.parseFloat(h);
				}
				if(temp.endsWith("ft in")){
					person_height = ft2cm(person_height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Per-step distance in the requested unit times the count, then rounded to one decimal:
		// 10000 steps at 170 cm give 6.2 km.
		double stepDistance = StepDataConverterUtil.getStepDistanceByHeight(person_height, type) * stepsCount;

		return getFormatDistance(stepDistance);
	}

	/**
	 * Same lookup as getDistance but always in kilometres and unrounded, so 100 steps at 170 cm
	 * stay about 0.062 km instead of becoming 0.1.
	 */
	public static double getDistanceNoFormat(int stepsCount) {
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		float person_height = 170.0f;
		if (user != null) {
			try {
				UserResponse userResponse = user.getUserResponse();
				String temp = userResponse.getHeight();
				String h = RegularUtil.getHeightOrWeight(temp);
				if(h!=null){
					person_height = Float.parseFloat(h);
				}
				if(temp.endsWith("ft in")){
					person_height = ft2cm(person_height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		double stepDistance = StepDataConverterUtil.getStepDistanceByHeight(person_height, KM) * stepsCount;
		return stepDistance;
	}

	/**
	 * 根据给定的距离，获得相应的卡路里消耗
	 */
	public static int getKcal(double distanceInMetres) {
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		float person_weight = 60.0f;
		if (user != null) {
			try {
				UserResponse userResponse = user.getUserResponse();
				
				String temp = userResponse.getWeight();
				String w = RegularUtil.getHeightOrWeight(temp);
				if(w!=null){
					person_weight = Float.parseFloat(w);
				}
				// Weights ending in "lb" go through lb2kg, which uses its own factor and does not
				// round, unlike getKgUnitWeight.
				if(temp.endsWith("lb")){
					person_weight = lb2kg(person_weight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int cal = StepDataConverterUtil.getCaloryByWeightAndDisStance(person_weight, distanceInMetres / 1000, WALK);
		return cal;
	}
	
	/**
	 * Walking calories straight from steps: 10000 steps at the default 170 cm and 60 kg give 6.2
	 * km, so 0.6 * 60 * 6.2 = 223.2, which rounds to 223.
	 */
	public static int getCalByStep(int stepCount){
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		float person_weight = 60.0f;
		if (user != null) {
			try {
				UserResponse userResponse = user.getUserResponse();
				
				String temp = userResponse.getWeight();
				String w = RegularUtil.getHeightOrWeight(temp);
				if(w!=null){
					person_weight = Float.parseFloat(w);
				}
				if(temp.endsWith("lb")){
					person_weight = lb2kg(person_weight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int cal = StepDataConverterUtil.getCaloryByWeightAndDisStance(person_weight, getDistanceNoFormat(stepCount), WALK);
		return cal;
	}
	
	/**
	 * Unrounded, at 0.4535924 kg per pound: 150 lb gives about 68.04 kg.
	 */
	public static float lb2kg(float lb){
		return (float) (lb*0.4535924);
	}
	
	/**
	 * Feet times 30.48: 5.5 ft gives 167.64 cm before the height bands are applied.
	 */
	public static float ft2cm(float ft){
		return (float) (ft*30.48);
	}
}
