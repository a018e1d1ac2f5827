package CyteTia;

public class PatternMatching {
    
    private static boolean checkPresent (int matchingVectorIndex[], int value){
        for (int i=0;i<matchingVectorIndex.length;i++) 
            if (matchingVectorIndex[i]==value) return true;
        return false;
    }
    
    /**
     * True if some row holds every token, each in its own column, in any order. {Box,Mark,Box}
     * fails on {Box,Blue,Paul} because Mark is absent and the second Box cannot reuse column 0. An
     * empty vector matches any non-empty table.
     */
    public static boolean searchIfMatch(String table[][], String matchingVector[]) {
        
    //  an array like this {{John,Mark,Lucy},{Box,Blue,Paul}} matches with this {Mark, John} and do not match with {Box,Mark,Box}

        
        int matchingVectorIndex[] = new int[matchingVector.length];
         
    
        for (int i=0;i<table.length;i++) {
            
            boolean rowMatch = true;
            
            // Column claims are reset for each row.
            for (int m=0;m<matchingVector.length;m++) matchingVectorIndex[m] = -1;
              
            //for each element in the matchingVector column
            for (int m=0;m<matchingVector.length;m++) {
                
                boolean foundInRow = false;
                
                //matchingVectorIndex records the column where each token of matchingVector has been found
               
                for (int j=0;j<table[i].length;j++) {
                    //self-index check
                    if (table[i][j].equals(matchingVector[m]) && !checkPresent(matchingVectorIndex,j)) {
                        foundInRow = true;
                        
                        matchingVectorIndex[m] = j;
                        
                        // Stop at the first unclaimed equal column, so duplicate tokens need
                        // duplicate cells.
                        j=table[i].length;
                        
             
                    }
                }
                

                
                if (!foundInRow) rowMatch = false;
            }
            
            if (rowMatch) return true;
                
        }

        return false;

    }
    
  
}
