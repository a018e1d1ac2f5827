package DalvoRix;

import CyteTia.AutomaticTextParser;

import java.math.BigDecimal;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Operate on mathematic expressions in the form OPERAND&lt;OPERATOR&gt;OPERAND
 */
public class MathParser {
	/**
	 * The codes are compared only inside this class. decodeMathOperator maps them explicitly, so
	 * their order need not follow ivMathOperators.
	 */
	private static int OPERATOR_EQUAL = 0;
	private static int OPERATOR_GREATER = 1;
	private static int OPERATOR_LESS = 2;
	private static int OPERATOR_NOTEQUAL = 3;
	private static int OPERATOR_GREATEREQUAL = 4;
	private static int OPERATOR_LESSEQUAL = 5;
	private static int OPERATOR_PLUS = 6;
	private static int OPERATOR_MINUS = 7;
	private static int OPERATOR_MULT = 8;
	private static int OPERATOR_DIV  = 9;
	
	public static String OPER_EQUAL = "=";
	public static String OPER_GREATER = ">";
	public static String OPER_LESS = "<";
	public static String OPER_NOTEQUAL = "!=";
	public static String OPER_GREATEREQUAL = ">=";
	public static String OPER_LESSEQUAL = "<=";
	public static String OPER_PLUS = "+";
	public static String OPER_MINUS = "-";
	public static String OPER_MULT = "*";
	public static String OPER_DIV = ":";
	
	public static String VALUE_TRUE = "TRUE";
	public static String VALUE_FALSE = "FALSE";
	
	/**
	 * Alternative operators can be specified. For each alternative operator one entry must be maintained into the two-dimensional array<br>
	 * The first element (position 0) contains the operator read in the text. The second element (position 1) contains
	 * the standardized operator provided to the calling.
	 */                                 
	public static final String[][] ivMathOperatorTable = {
			{"<>",OPER_NOTEQUAL}
	};
	
	private static String[] ivMathOperators = {
		OPER_EQUAL,
		OPER_GREATER,
		OPER_LESS,
		OPER_NOTEQUAL,
		OPER_GREATEREQUAL,
		OPER_LESSEQUAL,
		OPER_PLUS,
		OPER_MINUS,
		OPER_MULT,
		OPER_DIV
	};    
	
	public static Random randomGenerator = new Random();
	
	/**
	 * Parse expression in the form OPERAND-OPERATOR-OPERAND (ex. 1=1)
	 * 
	 * @param strOperand1 OPERAND-1
	 * @param operatorStr OPERATOR
	 * @param strOperand2 OPERAND-2
	 * @return int[]: [0] 1 if the expression was recognized, 0 otherwise, [1] parsed OPERAND-1,
	 * [2] parsed OPERAND-2, [3] OPERATOR-INT found by {@link #decodeMathOperator(String)}
	 */
	public static int[] isMathExpression(String strOperand1,String operatorStr,String strOperand2) {
		int operand1;
		int operand2;
		int[] res = new int[4];
		res[0] = 0;

		// 1) parse operators
		operatorStr = filterOperator(operatorStr);
		if (isInStringArray(operatorStr,ivMathOperators)) {
			// 2)parse operands
			try {
				// Integer.parseInt accepts no decimals and no surrounding spaces, so "1.5" or " 1"
				// makes the expression unrecognized.
				operand1 = Integer.parseInt(strOperand1);
				operand2 = Integer.parseInt(strOperand2);
				res[0] = 1;
			} catch (NumberFormatException nfe) {
				res[0] = 0;
				operand1 = 0;
				operand2 = 0;
			}
			// 3)build array response
			if (res[0] == 1) {
				res[1] = operand1;
				res[2] = operand2;
				res[3] = decodeMathOperator(operatorStr);
			}
		}
		// When res[0] is 0, res[1..3] stay 0. Since 0 is also OPERATOR_EQUAL, callers must check
		// res[0] before using res[3].
		return res;
	}
	
	/**
	 * Returns the specified operator standardized (for example "<>" change in "!=")
	 * @param operatorStr
	 * @return the specified operator standardized
	 */
	private static String filterOperator(String operatorStr) {
		if (ivMathOperatorTable != null) {
			for (int i = 0;i<ivMathOperatorTable.length;i++) {
				if (operatorStr.equals(ivMathOperatorTable[i][0])) {
					operatorStr = ivMathOperatorTable[i][1];
					i = ivMathOperatorTable.length; // force exit
				}
			}
			return operatorStr;
		} else {
			return operatorStr;
		}
	}
	 
	/**
	 * Convert strings containing operator in integer values for later using
	 * @param operatorStr string containing the operator to been decoded
	 * @return the operator code, -1 if unknown
	 */
	private static int decodeMathOperator(String operatorStr) {
		int res = -1;
		
		if (operatorStr.equals(OPER_EQUAL)) res = OPERATOR_EQUAL;
		if (operatorStr.equals(OPER_GREATER)) res = OPERATOR_GREATER;
		if (operatorStr.equals(OPER_LESS)) res = OPERATOR_LESS;
		if (operatorStr.equals(OPER_NOTEQUAL) || operatorStr.equals("<>")) res = OPERATOR_NOTEQUAL;// <> operator alternative to !=
		if (operatorStr.equals(OPER_GREATEREQUAL)) res = OPERATOR_GREATEREQUAL;
		if (operatorStr.equals(OPER_LESSEQUAL)) res = OPERATOR_LESSEQUAL;
		if (operatorStr.equals(OPER_PLUS)) res = OPERATOR_PLUS;
		if (operatorStr.equals(OPER_MINUS)) res = OPERATOR_MINUS;
		if (operatorStr.equals(OPER_MULT)) res = OPERATOR_MULT;
		if (operatorStr.equals(OPER_DIV)) res = OPERATOR_DIV;
		
		return res;
	}
	
	
	/**
	 * evaluate the operators
	 * @param operand1
	 * @param operand2
	 * @param operatorInt
	 * @return 0-FALSE/1-TRUE for conditional operators or value for additive operators
	 */
	public static int evaluateMathExpression(int operand1,int operand2,int operatorInt) {
		int res = 0;
		
		if (operatorInt == OPERATOR_EQUAL) {
			if (operand1 == operand2) res = 1;
		} else if (operatorInt == OPERATOR_GREATER) {
			if (operand1 > operand2) res = 1;
		} else if (operatorInt == OPERATOR_LESS) {
			if (operand1 < operand2) res = 1;
		} else if (operatorInt == OPERATOR_NOTEQUAL) {
			if (operand1 != operand2) res = 1;
		} else if (operatorInt == OPERATOR_GREATEREQUAL) {
			if (operand1 >= operand2) res = 1;
		} else if (operatorInt == OPERATOR_LESSEQUAL) {
			if (operand1 <= operand2) res = 1;
		} else if (operatorInt == OPERATOR_PLUS) {
			res = operand1 + operand2;
		} else if (operatorInt == OPERATOR_MINUS) {
			res = operand1 - operand2;
		} else if (operatorInt == OPERATOR_MULT) {
			res = operand1 * operand2;
		} else if (operatorInt == OPERATOR_DIV) {
			// Integer division truncates toward zero: 7:2 is 3 and -7:2 is -3. An operand2 of 0
			// throws ArithmeticException.
			res = operand1 / operand2;
		}
		
		return res;
	}
	
	/**
	 * Stops at the first match. A null array gives false, and value must be non-null.
	 */
	private static boolean isInStringArray(String value,String[] stringArray) {
			boolean found = false;
			if (stringArray!=null) {
					for (int i=0;i<stringArray.length && !found;i++) {
							if (value.equals(stringArray[i])) {
								found = true;
							}
					}
			}
			return found;
	}
	
	private static String[] split(String source,String separator) {
		String[] res;
		String inStr = source;
		StringTokenizer st = new StringTokenizer(inStr, separator);
		res = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			res[i] = st.nextToken();
			i++;
		}
		return res;
	}
	
	/**
	 * Prepares a number string for parsing: trims it, uses '.' as decimal separator and removes '%'.
	 * An empty string becomes "0".
	 * @param number
	 * @return formatted number in standard format .0
	 */
	public static String prepareForNumParsing(String number) {      
		String res = number.trim();
		
		if (res.length()==0) {
			res = "0";
		} else {
			// Turns '%' into a space and then trims, so a trailing percent disappears: "12,5%"
			// becomes "12.5". A '%' inside the text leaves a space. A null number throws
			// NullPointerException.
			res = res.replace(',','.').replace('%', ' ').trim();
		}
							
		return res;
	}
	
	/**
	 * formatting number with a fixed number of digits after the decimal separator
	 * @param num
	 * @param displayPrecision digits after the decimal separator
	 * @return the formatted number
	 */
	public static String frmtNum(double num,int displayPrecision) {
		String prefix,postfix;
		String numStr = ""+num;
		if (numStr.indexOf('E')!=-1) numStr = BigDecimal.valueOf(num).toPlainString();
		
		int index = numStr.indexOf(",");
		if (index==-1) index = numStr.indexOf(".");
	
		if (index!=-1) {
			prefix = numStr.substring(0,index);
			// The fraction part keeps its leading '.', which is why its length is
			// displayPrecision+1. For example, 3.14159 with precision 2 splits into "3" and a
			// 3-character piece of ".14159".
			postfix = AutomaticTextParser.getFixedLengthString(numStr.substring(index),displayPrecision+1);
			numStr = prefix+postfix;
		}
		
		return numStr;
	}
}
