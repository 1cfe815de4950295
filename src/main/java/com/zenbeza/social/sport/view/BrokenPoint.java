/*
 * One point of a heart-rate line chart, ordered by its dateTime string and carrying its chart
 * position and the readings of one period. calMaxAvgMinDateHearValue derives the average, minimum
 * and maximum from heartRateBeanList, and a null or empty list leaves them unchanged.
 */
package com.zenbeza.social.sport.view;

import com.zenbeza.bracelet.bean.HeartRateBean;

import java.util.List;

public class BrokenPoint implements Comparable<BrokenPoint>{
    
	public String dateTime = "";
	
	public int heartRate;
	
	public int x;
	public int y;
	
	//这段时间的 最大心率值
	public int maxHeartValue ;
	//这段时间的 最小心率值
	public int minHeartValue ;
	
	public List<HeartRateBean> heartRateBeanList;

	@Override
	public int compareTo(BrokenPoint another) {
		return dateTime.compareTo(another.dateTime);
	}
	
	public void calMaxAvgMinDateHearValue() {
		if(null == heartRateBeanList || 0 == heartRateBeanList.size()){
			return ;
		}
		int sumHeartValue = 0;
		int tempHeartValue = 0;
		minHeartValue = heartRateBeanList.get(0).getHeartRate();
		for(int i=0; i< heartRateBeanList.size(); i++ ){
			tempHeartValue = heartRateBeanList.get(i).getHeartRate();
			sumHeartValue += tempHeartValue;
			if(minHeartValue > tempHeartValue) {
				minHeartValue = tempHeartValue;
			}
			// maxHeartValue is not reset first, so it starts from its current value (zero on a new
			// point).
			if(maxHeartValue < tempHeartValue) {
				maxHeartValue = tempHeartValue;
			}
		}
		// Integer division truncates the average.
		heartRate = sumHeartValue / heartRateBeanList.size();
	}
	
}
