/*
 * Extends ExpressionParser so that a simple expression can compare two strings with STRING_EQUALS
 * or STRING_CONTAINS, where an operand that is exactly ROW is swapped for the stored row token.
 * Expressions with neither operator go to the parent evaluator after passing through
 * AutomaticTextParser.replaceString with ROW and the row token. setRowToken must be called before
 * any expression that uses ROW is evaluated.
 */
package CyteTia;

public class ExpressionStringParser extends ExpressionParser {

    public static String OPER_STRING_EQUAL = "STRING_EQUALS";

    public static String OPER_STRING_CONTAINS = "STRING_CONTAINS";

    
    /**
     * Operators are tried in this order and the first one found wins, so an expression holding
     * both words is split at STRING_EQUALS.
     */
    private static String ivStringCompareOperators[] = new String[]{ OPER_STRING_EQUAL,
                                                                     OPER_STRING_CONTAINS};

    
    private String rowToken = null;
    
    /**
     * expressionSimpleEvaluate
     *
     * @param expression String
     * @param onlyValidation boolean
     * @return String
     */
    @Override
    protected String expressionSimpleEvaluate(String expression,
            boolean onlyValidation) 
    throws Exception {

        String res = null;
        boolean found = false;
        
        for (int i=0;i<ivStringCompareOperators.length;i++){

            if (expression.indexOf(ivStringCompareOperators[i])!=-1) {

                int indexOperator = expression.indexOf(ivStringCompareOperators[i]);

                String operand1 = (expression.substring(0,indexOperator)).trim();
                // Example: "CIAO COME VA STRING_CONTAINS COME" splits into "CIAO COME VA" and
                // "COME", both trimmed.
                String operand2 = (expression.substring(indexOperator+ivStringCompareOperators[i].length())).trim();

                // Only one side is substituted: if both operands are ROW, just the left one
                // becomes the row token.
                if (operand1.equals("ROW")) operand1 = rowToken;
                else
                    if (operand2.equals("ROW"))  operand2 = rowToken;
                

                if (OPER_STRING_EQUAL.equals(ivStringCompareOperators[i])) {
                    if (operand1.equals(operand2))
                        res = VALUE_TRUE;
                    else res = VALUE_FALSE;
                } else if (OPER_STRING_CONTAINS.equals(ivStringCompareOperators[i])) {
                    // Case-sensitive substring test, so an empty right operand always yields
                    // VALUE_TRUE.
                    if (operand1.indexOf(operand2)!=-1) res = VALUE_TRUE;
                    else res = VALUE_FALSE;
                }
                found = true;
                // Pushing i to the array length ends the loop after the first operator found.
                i = ivStringCompareOperators.length;
            } 
        }

        if (!found)
            res = super.expressionSimpleEvaluate(AutomaticTextParser.replaceString(expression,"ROW",rowToken), onlyValidation);


        return res;
    }
    
    
    /**
     * Runs the parent's tests, then prints each sample query's result, or its exception text, to
     * standard output instead of failing.
     */
    public static void unitTest(){
        ExpressionParser.unitTest();

        String queries[] = new String[]
                           {"(CIAO COME VA STRING_EQUALS ADESSO? BENE!)",
            "(CIAO COME VA STRING_EQUALS CIAO COME VA)",
            "(CIAO COME VA STRING_CONTAINS COME)",
            "(CIAO COME VA STRING_CONTAINS COMEXX)"};

        ExpressionStringParser parserBool = new ExpressionStringParser();
        for (int i=0;i<queries.length;i++) {
            System.out.println("\n***********************\n"+queries[i]+"\n");
            try {
                System.out.println(parserBool.evaluate(queries[i]));
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }


    }

    
    public String getRowToken() {
        return rowToken;
    }
    
    public void setRowToken(String token) {
        // The token is trimmed to match the trimmed operands; a null token throws
        // NullPointerException here.
        rowToken = token.trim();
    }

}
