package DalvoRix.Alghoritms;

public class Correlation {
	public static boolean DEBUG = false;

	/**
	 * Correlate firstVector with second vector.
	 * <p>For example...</p><p> {3,8,2,1} is gread correlated with {0,2,3}</p>
	 * <p> It's a simple correlation algorithm
	 * @param first  the first vector
	 * @param second the second vector
	 * @param thereshold between first and second value,  it represent the max number to consider two values approximative  equals. It represent the error or the precision.
	 * @param step the step change the precision of the alghoritm
	 * @return the offset between first vector and second vector
	 */
	public static int correlationOffset(int []first,int[]second, int thereshold,int step)
	{
		int bestOffset=0;
		int bestEqualNumber=-1;
		int max=0,i=0,j=0,equals=0;
		
		if(first.length>second.length)
			max=first.length;
		else
			max=second.length;
		
		if(step==0)step=1;

		for(i=-max+1;i<max;i+=step)
		{
			if(DEBUG)System.out.println("TRY offset "+i);
			
			//visto che nel confronto fiamo uno shift su uno dei due array, fare attenzione ai bordi
			equals=0;
			for(j=0;j<max;j++)
			{
				if(first.length>j)
				if(second.length>j+i)
				if((j+i)>=0) 
				{
					if(DEBUG)System.out.println("matching "+first[j]+" "+second[i+j]);
					if(first[j]==second[i+j]||(first[j]>second[i+j]&&first[j]-second[i+j]<=thereshold)||(first[j]<second[i+j]&&second[i+j]-first[j]<=thereshold))
					{
						if(DEBUG)System.out.println("  EQUALS "+first[j]+" "+second[i+j]);
						equals++;
					}
				}
			}
			if(bestEqualNumber < equals)
			{
				bestEqualNumber=equals; 
				bestOffset=i;
				if(DEBUG)System.out.println("setting new best offset "+bestOffset+" equals "+equals);
			}
		}
		return bestOffset;
	}
	
	
	public static void main(String[] args) {
		int []a0={1,2,3,4,5};
		int []a1={3,4};
		Correlation c= new Correlation();
		
		System.out.println("correlationOffset "+c.correlationOffset(a0,a1,0,1));
		System.out.println("**********************");
		System.out.println("correlationOffset "+c.correlationOffset(a1,a0,0,1));
	}
}
