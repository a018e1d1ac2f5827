package CyteTia;

import java.util.StringTokenizer;

/**
 * Evaluates and validates boolean phrases such as "((5=3) OR (2<3)) AND TRUE" by reducing the
 * innermost parenthesised group to a value until no parentheses remain.
 */
public class ExpressionParser {
	private static boolean DEBUG = false;
	public static String TYPEALLTOKENS = "TYPEALL";
	public static String TYPENUMERICTOKENS = "NUMERIC";
	// in order to avoid String problems, we use a keyword to work on expression
	// (source and results)
	private static String WORKEXPRESSION = "Expr";
	// internal constants to decode operator
	private static int OPERATOR_EQUAL = 0;
	private static int OPERATOR_GREATER = 1;
	private static int OPERATOR_LESS = 2;
	private static int OPERATOR_NOTEQUAL = 3;
	private static int OPERATOR_GREATEREQUAL = 4;
	private static int OPERATOR_LESSEQUAL = 5;
	// operators of mathematical expressions
	public static String OPER_EQUAL = "=";
	public static String OPER_GREATER = ">";
	public static String OPER_LESS = "<";
	public static String OPER_NOTEQUAL = "!=";
	public static String OPER_NOTEQUAL2 = "<>";
	public static String OPER_GREATEREQUAL = ">=";
	public static String OPER_LESSEQUAL = "<=";
	public static String VALUE_TRUE = "TRUE";
	public static String VALUE_FALSE = "FALSE";
	// list of mathematical operators
	private static String[] ivMathOperators = { OPER_EQUAL, OPER_GREATER,
			OPER_LESS, OPER_NOTEQUAL, OPER_NOTEQUAL2, OPER_GREATEREQUAL,
			OPER_LESSEQUAL };

	// standard values for general boolean expressions
	public static char BOOL_startExpr = '(';
	public static char BOOL_endExpr = ')';
	// list of tokens that can precede an operator
	public static String[] BOOL_tokensPreOp = { TYPENUMERICTOKENS };
	// list of tokens that can follow an operator
	public static String[] BOOL_tokensPostOp = { TYPENUMERICTOKENS };
	// list of operators that can be in the middle of two tokens
	public static String[] BOOL_operators = { OPER_NOTEQUAL, OPER_NOTEQUAL2,
			OPER_GREATEREQUAL, OPER_LESSEQUAL, OPER_EQUAL, OPER_GREATER,
			OPER_LESS };
	// list of operators that have only a right operand
	public static String[] BOOL_monoArgOperators = {};
	// list of admitted boolean expressions values
	public static String[] BOOL_expressions = { VALUE_TRUE, VALUE_FALSE };
	// list of binary operators between boolean expressions
	public static String[] BOOL_exprOperators = { "AND", "OR" };
	// list of unary operators before the boolean expression
	public static String[] BOOL_exprMonoArgOperators = { "NOT" };

	// to speed up and to remove problems with choice of operator order
	// and allow syntax like this: "(((5=3) OR (2<3) OR (3>1)) OR (TRUE AND (4<2)))"
	// the following table will represent the general algorithm table to work with operators
	// in this case much simpler, because we have only a boolean expression and an operator
	public static String[][] BOOL_operatorResultTable = {
			{ "TRUE", VALUE_TRUE }, { "FALSE", VALUE_FALSE },
			{ "NOT TRUE", VALUE_FALSE }, { "NOT FALSE", VALUE_TRUE },
			{ "TRUE AND TRUE", VALUE_TRUE },
			{ "TRUE AND FALSE", VALUE_FALSE },
			{ "FALSE AND TRUE", VALUE_FALSE },
			{ "FALSE AND FALSE", VALUE_FALSE },
			{ "TRUE AND TRUE", VALUE_TRUE }, { "TRUE OR TRUE", VALUE_TRUE },
			{ "TRUE OR FALSE", VALUE_TRUE }, { "FALSE OR TRUE", VALUE_TRUE },
			{ "FALSE OR FALSE", VALUE_FALSE }, { "TRUE OR TRUE", VALUE_TRUE } };

	// private variables
	private char ivStartExpr = BOOL_startExpr;
	private char ivEndExpr = BOOL_endExpr;
	private String[] ivPreOpTokens = null;
	private String[] ivPostOpTokens = null;
	private String[] ivOperators = null;
	private String[] ivMonoArgOperators = null;
	private String[] ivExpr = { WORKEXPRESSION };
	private String[] ivExprOperators = null;
	private String[] ivExprMonoArgOperators = null;
	private String[][] ivOperatorResultTable = null;
	private String[][] ivMathOperatorTable = null;

	// default builder
	public ExpressionParser() {
		ivStartExpr = BOOL_startExpr;
		ivEndExpr = BOOL_endExpr;
		ivPreOpTokens = BOOL_tokensPreOp;
		ivPostOpTokens = BOOL_tokensPostOp;
		// Two-character operators come first in BOOL_operators because spacing stops at the first
		// listed operator found, so "3>=4" becomes "3 >= 4" rather than "3 > = 4".
		ivOperators = BOOL_operators;
		ivMonoArgOperators = BOOL_monoArgOperators;
		ivExpr = BOOL_expressions;
		ivExprOperators = BOOL_exprOperators;
		ivExprMonoArgOperators = BOOL_exprMonoArgOperators;
		// The math operator table stays null here, so filterOperator passes every operator through
		// unchanged.
		ivOperatorResultTable = BOOL_operatorResultTable;
	}

	// full builder (to instantiate an ExpressionParser and set which constants
	// to use)
	public ExpressionParser(char startExpr, char endExpr,
			String[] tokensPreOp, String[] tokensPostOp, String[] operators,
			String[] monoArgOperators, String[] expressions,
			String[] exprOperators, String[] exprMonoArgOperators,
			String[][] operatorResultTable, String[][] mathOperatorTable) {
		// The arrays are stored by reference, so later changes by the caller also change how this
		// parser behaves.
		ivStartExpr = startExpr;
		ivEndExpr = endExpr;
		ivPreOpTokens = tokensPreOp;
		ivPostOpTokens = tokensPostOp;
		ivOperators = operators;
		ivMonoArgOperators = monoArgOperators;
		ivExpr = expressions;
		ivExprOperators = exprOperators;
		ivExprMonoArgOperators = exprMonoArgOperators;
		ivOperatorResultTable = operatorResultTable;
		ivMathOperatorTable = mathOperatorTable;
	}// full builder

	// if among the mathematical operators there are any synonymous operators,
	// they are replaced by the standard operator
	private String filterOperator(String operatorStr) {
		String res = operatorStr;
		if (ivMathOperatorTable != null)
			for (int i = 0; i < ivMathOperatorTable.length; i++) {
				// The first matching synonym wins, and setting i to the table length ends the
				// loop.
				if (operatorStr.equals(ivMathOperatorTable[i][0])) {
					res = ivMathOperatorTable[i][1];
					i = ivMathOperatorTable.length;
				}
			}
		return res;
	}// filterOperator

	// space is added before and after each operator in order to easy extract them as a separate word
	private String spaceOperatorsInSimpleExpression(String expression) {
		String res = expression;
		int i;
		if (ivOperators != null) {
			for (i = 0; i < ivOperators.length; i++) {
				// Only the first operator found in these lists is spaced before returning, so list
				// order decides how a word such as "5<>2" is cut.
				if (expression.indexOf(ivOperators[i]) != -1) {
					res = replaceString(res, ivOperators[i], " "
							+ ivOperators[i] + " ");
					return res;
				}
			}
		}
		if (ivMonoArgOperators != null) {
			for (i = 0; i < ivMonoArgOperators.length; i++) {
				if (expression.indexOf(ivMonoArgOperators[i]) != -1) {
					res = replaceString(res, ivMonoArgOperators[i], " "
							+ ivMonoArgOperators[i] + " ");
					return res;
				}
			}
		}
		if (ivExprOperators != null) {
			for (i = 0; i < ivExprOperators.length; i++) {
				if (expression.indexOf(ivExprOperators[i]) != -1) {
					res = replaceString(res, ivExprOperators[i], " "
							+ ivExprOperators[i] + " ");
					return res;
				}
			}
		}
		if (ivExprMonoArgOperators != null) {
			for (i = 0; i < ivExprMonoArgOperators.length; i++) {
				if (expression.indexOf(ivExprMonoArgOperators[i]) != -1) {
					res = replaceString(res, ivExprMonoArgOperators[i], " "
							+ ivExprMonoArgOperators[i] + " ");
					return res;
				}
			}
		}
		return res;
	}// spaceOperatorsInSimpleExpression

	// from stringa operator (if valid) to integer operator
	private static int decodeMathOperator(String operatorStr) {
		int res = -1;
		// Unknown operators give -1, which evaluateMathExpression turns into false.
		if (operatorStr.equals(OPER_EQUAL))
			res = OPERATOR_EQUAL;
		if (operatorStr.equals(OPER_GREATER))
			res = OPERATOR_GREATER;
		if (operatorStr.equals(OPER_LESS))
			res = OPERATOR_LESS;
		if (operatorStr.equals(OPER_NOTEQUAL)
				|| operatorStr.equals(OPER_NOTEQUAL2))
			res = OPERATOR_NOTEQUAL;
		if (operatorStr.equals(OPER_GREATEREQUAL))
			res = OPERATOR_GREATEREQUAL;
		if (operatorStr.equals(OPER_LESSEQUAL))
			res = OPERATOR_LESSEQUAL;
		return res;
	}// decodeMathOperator

	// from integer operator to boolean result
	private static boolean evaluateMathExpression(int operand1, int operand2,
			int operatorInt) {
		boolean res = false;
		if (operatorInt == OPERATOR_EQUAL) {
			if (operand1 == operand2)
				res = true;
			else
				res = false;
		} else if (operatorInt == OPERATOR_GREATER) {
			if (operand1 > operand2)
				res = true;
			else
				res = false;
		} else if (operatorInt == OPERATOR_LESS) {
			if (operand1 < operand2)
				res = true;
			else
				res = false;
		} else if (operatorInt == OPERATOR_NOTEQUAL) {
			if (operand1 != operand2)
				res = true;
			else
				res = false;
		} else if (operatorInt == OPERATOR_GREATEREQUAL) {
			if (operand1 >= operand2)
				res = true;
			else
				res = false;
		} else if (operatorInt == OPERATOR_LESSEQUAL) {
			if (operand1 <= operand2)
				res = true;
			else
				res = false;
		}
		return res;
	}// evaluateMathExpression

	// look for the occurrence of a member in the list of strings
	private static boolean isInStringArray(String value, String[] stringArray) {
		String res = value;
		boolean found = false;
		// A null or empty list never matches, and a list whose first entry is TYPEALL matches
		// every word.
		if (stringArray != null)
			if (stringArray.length > 0
					&& stringArray[0].equals(TYPEALLTOKENS)) {
				found = true;
			} else {
				for (int i = 0; i < stringArray.length && !found; i++) {
					if (res.equals(stringArray[i])) {
						found = true;
					} else if (stringArray[i].equals(TYPENUMERICTOKENS)) {
						// A NUMERIC entry matches any word that Integer.parseInt accepts, for
						// example "-7", but not "3.5".
						try {
							Integer.parseInt(res);
							found = true;
						} catch (NumberFormatException e) {
						}
					}
				}
			}
		return found;
	}// isInStringArray

	// check if value is an admitted boolean expression or is the generic keyword to work with
	private boolean isExpression(String expr) {
		String res = expr;
		// "Expr" is always accepted because validation mode replaces each checked group with it.
		if (res.equals(WORKEXPRESSION))
			return true;
		else
			return isInStringArray(res, ivExpr);
	}// isExpression

	// check if the expression you want to calculate is a mathematical
	// expression
	private int[] isMathExpression(String expression) {
		String[] items = split(expression, " ");
		String operator = "?";
		// The layout is ret[0] = 1 if the phrase is a comparison, ret[1] and ret[2] = the
		// operands, and ret[3] = the decoded operator.
		int[] ret = new int[4];
		ret[0] = 0;
		if (items.length == 3) {
			operator = filterOperator(items[1]);
			// This checks against the static math operator list, not against ivOperators.
			if (isInStringArray(operator, ivMathOperators))
				try {
					int operand1 = Integer.parseInt(items[0]);
					int operand2 = Integer.parseInt(items[2]);
					ret[0] = 1;
					ret[1] = operand1;
					ret[2] = operand2;
					ret[3] = decodeMathOperator(operator);
				} catch (NumberFormatException e) {
				}
		}
		return ret;
	}// isMathExpression

	// this is the main method to calculate any phrase without parenthesis (they should be processed before)
	// INCLUDED possible validation of the phrase
	private String applyOperator(String[] items) {
		String res = WORKEXPRESSION;
		// Without a result table nothing can be reduced, so the whole phrase becomes "Expr".
		if (ivOperatorResultTable == null)
			return res;

		int i;
		// Windows of 1, 2, 3 and more words are tried from left to right, so short patterns such
		// as "NOT TRUE" collapse before longer ones that contain them.
		for (int dim = 0; dim <= items.length; dim++)
			for (int tok = 0; tok < items.length - dim; tok++) {
				int j;
				res = "";
				String exprToCompare = "";
				boolean found = false;
				for (j = 0; j <= dim; j++) {
					// Blanked slots are skipped, so a later window can join results of earlier
					// reductions. For example, "TRUE OR TRUE OR FALSE" first becomes "_ _ TRUE OR
					// FALSE" and then "_ _ _ _ TRUE".
					if (!(items[tok + j].equals("")))
						exprToCompare += items[tok + j] + " ";
				}
				exprToCompare = exprToCompare.trim();
				for (i = 0; i < ivOperatorResultTable.length && !found; i++) {
					if (exprToCompare
							.equals(ivOperatorResultTable[i][0])) {
						res = ivOperatorResultTable[i][1];
						found = true;
					}
				}

				if (!found) {
					int[] math = isMathExpression(exprToCompare);
					if (math[0] == 1) {
						if (evaluateMathExpression(math[1], math[2], math[3]))
							res = VALUE_TRUE;
						else
							res = VALUE_FALSE;
						found = true;
					}
				}

				// A match blanks the whole window and keeps the result in its last slot, so the
				// number of words never changes while the loops run.
				if (found) {
					for (j = 0; j <= dim; j++)
						items[tok + j] = "";
					items[tok + dim] = res;
				}
			}

		// Words that were never reduced remain in the output, separated by spaces. Extra interior
		// spaces do no harm because split ignores runs of spaces.
		res = "";
		for (i = 0; i < items.length; i++)
			res += items[i] + " ";
		res = res.trim();

		return res;
	}// applyOperator

	// simple check of missing expression for splitted word
	// please note you have to know somethings to do the best analysis
	// possible, for example that an operand MUST BE SURROUNDED by OPERATORS
	protected String expressionSimpleEvaluate(String expression, boolean onlyValidation)
			throws Exception {
		// add blank before and after every operator, in order to have a syntax check
		String expr = spaceOperatorsInSimpleExpression(expression);
		if (DEBUG) {
			System.out.println("\texpressionSimpleEvaluate::\n\t"
					+ expr);
		}

		// splitting the word into single words
		String[] items = split(expr, " ");
		
		// initial pattern. do NOT alter. it opens the door to legal EXPRESSIONS or operators before the expression
		boolean nextIsExpression = true;
		boolean nextIsExprMonoArgOperator = true;
		boolean nextIsExprOperator = false;

		// initial pattern. do NOT alter. it doesn't let legal operators if there aren't the tokens before the operator
		boolean nextIsPreOpToken = true;
		boolean nextIsPostOpToken = false;
		boolean nextIsMonoArgOperator = true;
		boolean nextIsOperator = false;

		// word validation.
		for (int i = 0; i < items.length; i++) {
			if (DEBUG) {
				System.out
						.println("\tevaluating(" + items[i] + ")");
				if (nextIsExpression)
					System.out
							.println("\tnextIsExpression ");
				if (nextIsExprMonoArgOperator)
					System.out
							.println("\tnextIsExprMonoArgOperator ");
				if (nextIsExprOperator)
					System.out
							.println("\tnextIsExprOperator ");
				if (nextIsPreOpToken)
					System.out
							.println("\tnextIsPreOpToken ");
				if (nextIsPostOpToken)
					System.out
							.println("\tnextIsPostOpToken ");
				if (nextIsMonoArgOperator)
					System.out
							.println("\tnextIsMonoArgOperator ");
				if (nextIsOperator)
					System.out
							.println("\tnextIsOperator ");
			}
			// This is a state machine. NOT keeps expecting an expression, an expression or
			// comparison result allows only AND or OR, a number allows only a comparison operator,
			// and an operator requires an operand. Branch order matters because the first matching
			// test wins.
			if (nextIsExprMonoArgOperator
					&& isInStringArray(items[i],
					ivExprMonoArgOperators)) {
				// expression (validation loop)
				nextIsExpression = true;
				nextIsExprMonoArgOperator = true;
				nextIsExprOperator = false;
				nextIsPreOpToken = true;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			} else if (nextIsExpression && isExpression(items[i])) {
				// expression
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = true;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = false;
			} else if (nextIsExprOperator
					&& isInStringArray(items[i], ivExprOperators)) {
				// expression (validation loop)
				nextIsExpression = true;
				nextIsExprMonoArgOperator = true;
				nextIsExprOperator = false;
				nextIsPreOpToken = true;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			} else if (nextIsPreOpToken
					&& isInStringArray(items[i], ivPreOpTokens)) {
				// expression
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = true;
			} else if (nextIsPostOpToken
					&& isInStringArray(items[i], ivPostOpTokens)) {
				// expression
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = true;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = false;
			} else if (nextIsMonoArgOperator
					&& isInStringArray(items[i],
					ivMonoArgOperators)) {
				// operator (validation loop)
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = true;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			} else if (nextIsOperator
					&& isInStringArray(items[i], ivOperators)) {
				// operator
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = true;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;

			} else {
				// The later checks overwrite earlier ones, so the message comes from the last flag
				// that is set, in this order.
				String msg = "Parenthesis not balanced:\n " + items[i]
						+ " is not correct";
				if (nextIsExprMonoArgOperator)
					msg = "Invalid operator:\n" + items[i]
							+ " is not correct";
				if (nextIsExpression)
					msg = "Invalid expression:\n" + items[i]
							+ " is not correct";
				if (nextIsExprOperator)
					// OR or AND expected
					msg = "Invalid operator:\n" + items[i]
							+ " is not correct";
				if (nextIsMonoArgOperator)
					// operator expected
					msg = "Invalid operator:\n" + items[i]
							+ " is not correct";
				if (nextIsPostOpToken)
					// operand expected
					msg = "Invalid operand:\n" + items[i]
							+ " is not correct";
				if (nextIsPreOpToken)
					// operand expected
					msg = "Invalid operand:\n" + items[i]
							+ " is not correct";
				if (nextIsOperator)
					// operator expected
					msg = "Invalid operator:\n" + items[i]
							+ " is not correct";
				throw new Exception(msg);
			}
		}

		// an empty phrase, or one that ends waiting for an operand or expression, is incomplete
		if (!nextIsExprOperator && !nextIsOperator) {
			throw new Exception("Invalid expression:\n" + expression
					+ " is not correct");
		}

		String resEvaluatedExpression = null;
		if (onlyValidation) // ONLY validation says: put a WORK EXPRESSION IN THE FINAL ANSWER
			resEvaluatedExpression = WORKEXPRESSION;
		else // make the real job
			resEvaluatedExpression = applyOperator(items);

		return resEvaluatedExpression;
	}// expressionSimpleEvaluate

	// the core method for working on the sentence.
	// INCLUDED possible validation of the phrase
	private String expressionEvaluate(String expression, boolean onlyValidation)
			throws Exception {
		// Spaces at the ends are removed so that a blank input is caught as empty below.
		String expr = new String(expression.getBytes()).trim();
		int i;
		int start;
		int end;
		String msg;
		if (DEBUG) {
			System.out.println(expression);
			System.out.println("ivPreOpTokens");
			for (i = 0; i < ivPreOpTokens.length; i++)
				System.out.println("\t" + ivPreOpTokens[i]);
			System.out.println("ivPostOpTokens");
			for (i = 0; i < ivPostOpTokens.length; i++)
				System.out.println("\t" + ivPostOpTokens[i]);
			System.out.println("ivOperators");
			for (i = 0; i < ivOperators.length; i++)
				System.out.println("\t" + ivOperators[i]);
			System.out.println("ivMonoArgOperators");
			for (i = 0; i < ivMonoArgOperators.length; i++)
				System.out.println("\t" + ivMonoArgOperators[i]);
			System.out.println("ivExprOperators");
			for (i = 0; i < ivExprOperators.length; i++)
				System.out.println("\t" + ivExprOperators[i]);
			System.out.println("ivExprMonoArgOperators");
			for (i = 0; i < ivExprMonoArgOperators.length; i++)
				System.out.println("\t" + ivExprMonoArgOperators[i]);
			System.out.println("ivOperatorResultTable");
			for (i = 0; i < ivOperatorResultTable.length; i++)
				System.out.println("\t" + ivOperatorResultTable[i][0] + "->"
						+ ivOperatorResultTable[i][1]);
		}

		// An empty or all-space phrase is rejected before any parenthesis work.
		if (expr.equals("")) {
			msg = "Invalid expression:\n" + expr + " is not correct";
			throw new Exception(msg);
		}

		// counting parenthesis
		int counterPar = 0;
		// Only the totals are compared here. For example, ")(" passes this count but fails below,
		// because no ')' follows the last '('.
		for (i = 0; i < expr.length(); i++) {
			if (expr.charAt(i) == ivStartExpr)
				counterPar += 1;
			else if (expr.charAt(i) == ivEndExpr)
				counterPar += -1;
		}
		if (counterPar != 0) {
			String msgParameters = ivStartExpr + "";
			if (counterPar > 0)
				msgParameters = ivStartExpr + "";
			else
				msgParameters = ivEndExpr + "";
			msg = "Parenthesis not balanced:\n " + msgParameters
					+ " is not correct";
			throw new Exception(msg);
		}

		// searching the most inner expression
		while (expr.length() > 0) {
			if (DEBUG)
				System.out.println(expr);
			// in order to search parenthesis in the correct way we have to find
			// the most inner expression which
			// is enclosed between the last starting parenthesis and the
			// following (eventually the first) closing parenthesis
			start = expr.lastIndexOf(ivStartExpr);
			end = expr.indexOf(ivEndExpr, start);

			// Both indexes are -1 only when no parentheses remain.
			if (start == -1 && end == -1) {
				// we finished the task. in expr we have the phrase calculated
				// (OR the string WORKEXPRESSION)
				return expressionSimpleEvaluate(expr, onlyValidation);
			}

			if (start == -1 || end == -1) {
				msg = "Invalid expression:\n" + expr + " is not correct";
				throw new Exception(msg);
			}
			// EVALUATION STEP
			// in order to manage the increment of operator between parenthesis,
			// the result is temporarily enclosed in spaces
			expr = expr.substring(0, start).trim()
					+ " "
					+ expressionSimpleEvaluate(expr.substring(start + 1, end),
							onlyValidation)
					+ " " + expr.substring(end + 1, expr.length()).trim();
		}
		if (DEBUG)
			System.out.println(expr);
		return expr;
	}// expressionEvaluate

	// VALIDATION OF THE SENTENCE
	public void validate(String expression) throws Exception {
		expressionEvaluate(expression, true);
	}// validate

	// EVALUATION OF THE SENTENCE (translate to the value)
	public String evaluate(String expression) throws Exception {
		// executes by starting from the most inner expressions and it replaces
		// in the phrase the results.
		return expressionEvaluate(expression, false);
	}// evaluate

	// split a string into an array of strings, with separator parameters
	private static String[] split(String source, String separator) {
		String inStr = source;
		// Each character of separator is a delimiter and empty tokens are dropped, so "3  >=  4"
		// gives three words.
		StringTokenizer st = new StringTokenizer(inStr, separator);
		String[] res = new String[st.countTokens()];
		String item;
		int i = 0;
		while (st.hasMoreTokens()) {
			item = st.nextToken().trim();
			res[i] = item;
			i++;
		}// while
		return res;
	}// split

	// replace a string with a new string in the source string
    // returns same string is the "oldStr" is equal to "newStr" for avoiding loops
	public static String replaceString(String source, String oldStr,
			String newStr) {
		String res = source;
		int start = 0;
		// Equal strings return at once, and the scan below resumes after the inserted text, so a
		// replacement that contains oldStr (" AND " contains "AND") is not replaced again.
		if (oldStr.equals(newStr))
			return source;
		else
			while (start != -1) {
				start = res.indexOf(oldStr, start);
				if (start != -1) {
					res = res.substring(0, start) + newStr
							+ res.substring(start + oldStr.length(), res.length());
					start += newStr.length();
				}
			}// while start
		return res;
	}// replaceString
	
	public static void unitTest() {

		// expected result of the first query: TRUE
		String[] queries = {
				"((3>=4) OR (2=1) OR (3<5)) AND (TRUE AND (5<>2))",
				"3>=4"};
		// The first query reduces to "FALSE OR FALSE OR TRUE" AND "TRUE AND TRUE", which gives
		// TRUE. The second gives FALSE.
		ExpressionParser parserBool = new ExpressionParser();

		for (int i = 0; i < queries.length; i++) {
			System.out.println("\n" + "***********************" + "\n"
					+ queries[i] + "\n");
			try {
				System.out.println(parserBool.evaluate(queries[i]));
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}// unitTest
}
