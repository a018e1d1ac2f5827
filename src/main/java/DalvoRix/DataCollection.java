/*
 * Holds a numeric series and caches statistics that Statistic computes for the whole array and for
 * one index subrange: average, minimum, maximum, population variance, standard deviation and a
 * histogram. data must be assigned before any processing or string method runs. The subrange
 * string prints whole-set values beside the subrange ones, so processStatisticData() should run
 * first for both to be current. copyFrom takes over another instance's results without
 * recomputing.
 */
package DalvoRix;

public class DataCollection {
	public double[] data = null;
	
	public double average = 0;
	public double variance = 0;
	public double deviation = 0;
	public double max = 0;
	public double min = 0;
	public double[] distribution = null;
	
	protected int startIndexSubSet = 0;
	protected int endIndexSubSet = 0;
	public double averageSubSet = 0;
	public double varianceSubSet = 0;
	public double deviationSubSet = 0;
	public double maxSubSet = 0;
	public double minSubSet = 0;
	public double[] distributionSubSet = null;
	
	public DataCollection() {
		// nothing
	}
	
	/**
	 * An empty data array gives NaN for the average and variance, because both divide by an
	 * element count of zero.
	 */
	public void processStatisticData() {
		double[] res = Statistic.average(data, 0, data.length);
		average = res[0];
		min = res[1];
		max = res[2];
		
		// Variance divides by the count, not by count minus one: for {1,...,6} with average 3.5 it
		// gives 17.5/6, about 2.92.
		variance =  Statistic.variance(data, average, 0, data.length);
		deviation = Math.sqrt(variance);
		distribution = Statistic.getDistribution(data, 0, data.length);
	}
	
	public void processStatisticData(int startIndex, int endIndex) {
		startIndexSubSet = startIndex;
		endIndexSubSet = endIndex;
		// The end index is exclusive, and -1 means through the last element: with six elements,
		// (2, -1) covers indices 2 to 5.
		if (endIndex==-1)
			endIndexSubSet = data.length;
		
		double[] res = Statistic.average(data, startIndexSubSet, endIndexSubSet);
		averageSubSet = res[0];
		minSubSet = res[1];
		maxSubSet = res[2];
		
		varianceSubSet =  Statistic.variance(data, averageSubSet, startIndexSubSet, endIndexSubSet);
		deviationSubSet = Math.sqrt(varianceSubSet);
		distributionSubSet = Statistic.getDistribution(data, startIndexSubSet, endIndexSubSet);
	}
	public void copyFrom(DataCollection from) {
		data = from.data;
		
		startIndexSubSet = from.startIndexSubSet;
		endIndexSubSet = from.endIndexSubSet;
		
		average = from.average;
		variance = from.variance;
		deviation = from.deviation;
		max = from.max;
		min = from.min;
		
		averageSubSet = from.averageSubSet;
		varianceSubSet = from.varianceSubSet;
		deviationSubSet = from.deviationSubSet;
		maxSubSet = from.maxSubSet;
		// The distribution and distributionSubSet arrays are shared with the source, like data.
		minSubSet = from.minSubSet;
		
		distribution = from.distribution;
		distributionSubSet = from.distributionSubSet;
	}
	
	public String toStatisticString() {
		return "Elems "+data.length
			+" Average "+Statistic.frmtNum(average)
			+" Variance "+Statistic.frmtNum(variance)
			+" Deviation "+Statistic.frmtNum(deviation);
	}
	
	public String toStatisticSubSetString() {
		return "Elems "+(endIndexSubSet-startIndexSubSet)+"/"+data.length
			+" Average "+Statistic.frmtNum(averageSubSet)+"/"+Statistic.frmtNum(average)
			+" Variance "+Statistic.frmtNum(varianceSubSet)+"/"+Statistic.frmtNum(variance)
			+" Deviation "+Statistic.frmtNum(deviationSubSet)+"/"+Statistic.frmtNum(deviation);
	}

}
