package DalvoRix.Alghoritms;

public class SortNumericArray {

	/**
	 * quick sort on a matrix where row couple < , priority value >
	 * the sort is performed on priority value ascending. 
	 * 
	 * @param lowIndex
	 * @param highIndex
	 */
	public static void QuickSort(double[][]toSort,int lowIndex, int highIndex)
	{
		QuickSort(toSort,lowIndex, highIndex,true);
	}

	/**
	 * quick sort on a matrix where row couple < , priority value >
	 * the sort is performed on priority value, ascending or descending. 
	 * 
	 * @param lowIndex
	 * @param highIndex
	 * @param ascending is the test verse.
	 */
	public static void QuickSort(double toSort[][],int lowIndex, int highIndex,boolean ascending) {

		int lo = lowIndex;
		int hi = highIndex;
		double mid;

		if (highIndex>lowIndex)
		{
			mid = toSort[(lowIndex+highIndex)/2][1];
			while (lo<=hi)
			{
				if(ascending)
					while((lo<highIndex)&&(toSort[lo][1]<mid))
						lo++;
				else
					while((lo<highIndex)&&(toSort[lo][1]>mid))
						lo++;
				if(ascending)
					while((hi>lowIndex)&&(toSort[hi][1]>mid))
						hi--;
				else
					while((hi>lowIndex)&&(toSort[hi][1]<mid))
						hi--;

				if (lo<=hi)
				{
					double temp0=toSort[lo][0];
					double temp1=toSort[lo][1];
					
					toSort[lo][0] = toSort[hi][0];
					toSort[lo][1] = toSort[hi][1];
					toSort[hi][0]=temp0;
					toSort[hi][1]=temp1;
					lo++;
					hi--;
				}
			}
			// I call it recursively on both halves
			if (lowIndex<hi)
				QuickSort(toSort,lowIndex, hi,ascending);
			if (lo<highIndex)
				QuickSort(toSort,lo, highIndex,ascending);
		}
	}

	
	/**
	 * The main run the test.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		double toSort[][]={{0,3.0d},{1,1.0d},{2,7.0d},{3,0.0d}};

		System.out.println("Before");

		for(int i=0;i<toSort.length;i++)
			System.out.println(""+toSort[i][0]+":"+toSort[i][1]);
		QuickSort(toSort, 0, toSort.length-1);

		System.out.println("After");

		for(int i=0;i<toSort.length;i++)
			System.out.println(""+toSort[i][0]+":"+toSort[i][1]);

	}
}
