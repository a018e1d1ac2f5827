package DalvoRix;

public class Statistic {
	public static boolean DEBUG = false;
	
	public static int displayPrecision = 2;
	/**
	 * getDistribution and prob_linearInf both derive the class width from this value. Changing it
	 * between the two calls misaligns the classes.
	 */
	public static int DISTRIBUTION_CLASSES = 20;
	
	public Statistic() {
		// nothing
	}
	
	/**
	 * 
	 * @param data
	 * @param startIndexIncluded
	 * @param endIndexNotIncluded
	 * @return 0 (index) average, 1 (index) minimum, 2 (index) maximum 
	 */
	public static double[] average(double[] data,int startIndexIncluded,int endIndexNotIncluded) {
		double[] res = new double[3];
		res[0] = 0;
		// Min starts at MAX_VALUE and max at -MAX_VALUE, so an empty range returns these unchanged
		// and a NaN average (0/0).
		res[1] = Double.MAX_VALUE;// min
		res[2] = -Double.MAX_VALUE; // max
		
		for (int i = startIndexIncluded;i<endIndexNotIncluded;i++) {
			res[0] += data[i];
			if (res[2]<=data[i]) res[2] = data[i]; //max
			if (res[1]>=data[i]) res[1] = data[i]; //min
		}
		res[0] /= (endIndexNotIncluded-startIndexIncluded);
		
		return res;
	}
	
	public static double variance(double[] data,double average,int startIndexIncluded,int endIndexNotIncluded) {
		double res = 0;
		
		for (int i = startIndexIncluded;i<endIndexNotIncluded;i++) {
			res = res+(data[i]-average)*(data[i]-average);
		}
		
		// Divides by n, not n-1. For {1..6}, the average is 3.5, the squared deviations sum to
		// 17.5, and the variance is about 2.9167.
		res = res/(endIndexNotIncluded-startIndexIncluded);
		
		return res; 
	} 
	
	public static double devStandard(double[] data,double average,int startIndexIncluded,int endIndexNotIncluded) {
		return Math.sqrt(variance(data, average, startIndexIncluded, endIndexNotIncluded));
	}
	/**
	 * Calculates the probability for Gaussian curve
	 * @param x value in the axes with the average in the center and with 1 deviation standard of distance
	 * @param average
	 * @param devStandard
	 * @return the probability for Gaussian curve
	 */
	public static double prob_gaussian(double x,double average,double devStandard) {
		// Normal density at x rather than an area. With x equal to average and devStandard 1, it
		// is about 0.3989.
		double res = Math.exp(-((x-average)*(x-average)/(devStandard*devStandard))/2)/(Math.sqrt(Math.PI*2)*devStandard);
		return res;
	}
	/**
	 * Calculates the probability for linear distribution for INFERIOR value
	 * @param x
	 * @param distribution
	 * @param datamin
	 * @param datamax
	 * @return share of the items in the classes up to the class of x
	 */
	public static double prob_linearInf(double x,double[] distribution,double datamin,double datamax) {
		double res = 0,items = 0;
		double classMod = (datamax-datamin)/DISTRIBUTION_CLASSES;
		// Uses the same class width as getDistribution. An x below datamin gives a negative index
		// and a result of 0. For {1..6} and x=3, the index is 8 and classes 0..8 hold 3 of 6
		// items, giving 0.5.
		int index = (int)((x-datamin)/classMod);
		
		for (int i = 0;i<distribution.length;i++) {
			if (i<=index) res = res + distribution[i];
			items = items + distribution[i];
		}
		
		return res/items;
	}
	
	public static String frmtNum(double num) {
		return MathParser.frmtNum(num, displayPrecision);
	}
	
	public static double[] getDistribution(double[] data, int startIndexIncluded, int endIndexNotIncluded) {
		// There is one extra class because the maximum value maps to index DISTRIBUTION_CLASSES.
		// For {1..6}, classMod is 0.25, so 3 falls in class 8 and 6 in class 20.
		double[] distribution = new double[DISTRIBUTION_CLASSES+1];
		
		double[] res = Statistic.average(data, startIndexIncluded, endIndexNotIncluded);
		double d = res[0];
		double min = res[1];
		double max = res[2];
		double classMod = (max-min)/DISTRIBUTION_CLASSES;
		
		for (int i = startIndexIncluded;i<endIndexNotIncluded;i++) {
			// If all values are equal, classMod is 0 and 0/0 is NaN, which casts to 0, so every
			// item lands in class 0.
			int index = (int)((data[i]-min)/classMod);
			if (index<0) index = 0;
			distribution[index] ++;
		}
		
		if (DEBUG) {
			for (int i = 0;i<distribution.length;i++) {
				if (i==0) System.out.println(((i*classMod)+min+" "));
				System.out.print("CLASS["+i+"]:"+distribution[i]);
				for (int j = 0;j<distribution[i];j++) System.out.print("*");
				System.out.println("\n"+((i+1)*classMod+min)+" ");
			}
			return distribution;
		} else {
			return distribution;
		}
	}
	
	/******************************************************************************************/
	/**************************************** TEST MODULE *************************************/
	/******************************************************************************************/
	
	/**
	 * test statistic functions
	 * @param args
	 */
	public static void main(String[] args) {
		DataCollection dataSeries;
		double[] data;
		double x;
		
		dataSeries = new DataCollection();
		data = new double[]{1,2,3,4,5,6};
		dataSeries.data = data;
		
		dataSeries.processStatisticData();
		System.out.println(dataSeries.toStatisticString());
		
		double[] distribution = getDistribution(data, 0, data.length);
		
		for (x=1;x<7;x=x+0.5) {
			System.out.println("Prob("+x+")="+
				((prob_gaussian(x, dataSeries.average, dataSeries.deviation)*100)+
					"% = "+
					(prob_linearInf(x, distribution, dataSeries.min, dataSeries.max)*100)+"%")
			);
		}
	}
}
