/*
 * Runs a small SQL-like query language over text, command output, files and directory listings.
 * execQuery dispatches on the leading keyword, and execSelectQuery splits a SELECT into fields, a
 * parenthesized source, an optional WHERE filter and a trailing TOP limit. getDataFromSource
 * resolves the source's argument, either literally or by running a nested query back through
 * execQuery. It then turns each row or File into a String[] through generalFilterResult and
 * generalFormatResultString. Every instance shares one static ExpressionStringParser, which
 * evaluates each filter after its keywords are replaced by row or file values.
 */
package CyteTia;

import PelveTec.Job;

import GalvoRio.DirectoryAnalyzer;

import java.io.File;
import java.util.Vector;

public class SQLParser
	{
	/**
	 * When true, each query step prints traces to standard output, and a CMD source also sets
	 * Job.DEBUG, which this class never resets.
	 */
	private static boolean DEBUG = false;

	/**
	 * Static, so every SQLParser and every nested query uses the same parser; generalFilterResult
	 * hands it the current row with setRowToken right before evaluate, so those two calls must
	 * stay paired.
	 */
	private static ExpressionStringParser filterParser = new ExpressionStringParser();

	/**
	 * unitTest writes it after each column when printing result rows.
	 */
	public static String OUTPUT_DELIMITER = "\t";

	public SQLParser()
		{

		}

	/**
	 * Returns a Vector of String[] rows. The trimmed query is matched on its leading keyword, and
	 * text starting with none of the four keywords yields the empty Vector created first.
	 * getDataFromSource calls back here for nested queries.
	 */
	public Vector execQuery(String query)
		{
		Vector res = new Vector();
		// Only one query-type at each time for query
		query = query.trim();

		if (DEBUG)
			System.out.println("execQuery::" + query + "#");

		if (AutomaticTextParser.startWith(query, "SELECT"))
			res = execSelectQuery(query);
		else if (AutomaticTextParser.startWith(query, "UPDATE"))
			res = execUpdateQuery(query);
		else if (AutomaticTextParser.startWith(query, "DELETE"))
			res = execDeleteQuery(query);
		else if (AutomaticTextParser.startWith(query, "INSERT"))
			res = execInsertQuery(query);

		return res;
		}

	/**
	 * Splits a query into four slots: fields, table, WHERE condition and INSERT values, with
	 * unused slots left null. Keywords are found with plain indexOf on the whole text. Example:
	 * "SELECT a,b FROM t WHERE x>1" gives {"a,b", "t", "x>1", null}.
	 */
	public static String[] parseFieldsTableWhereFromSQL(String query)
		{
		String[] res = new String[4];

		int fromIndex = query.indexOf("FROM");
		int whereIndex = query.indexOf("WHERE");
		int intoIndex = query.indexOf("INTO");

		if (query.indexOf("SELECT") != -1)
			res[0] = AutomaticTextParser.getInner(query, "SELECT", "FROM").trim();
		else if (query.indexOf("INSERT") != -1)
			res[0] = AutomaticTextParser.getInner(query.substring(0, query.indexOf("VALUES")), "(", ")").trim();
		else
			res[0] = null;

		// An INSERT has no FROM: the table follows INTO
		if (query.indexOf("INSERT") != -1)
			res[1] = query.substring(intoIndex + "INTO".length(), query.indexOf("(")).trim();
		else if (query.indexOf("UPDATE") != -1)
			res[1] = AutomaticTextParser.getInner(query, "UPDATE", "SET").trim();
		else
			res[1] = query.substring(fromIndex + "FROM".length(), whereIndex == -1 ? query.length() : whereIndex).trim();

		// Everything after WHERE goes into this slot, including any trailing text.
		res[2] = whereIndex == -1 ? null : query.substring(whereIndex + "WHERE".length()).trim();
		if (query.indexOf("INSERT") != -1)
			res[3] = AutomaticTextParser.getInner(query.substring(query.indexOf("VALUES")), "(", ")").trim();

		return res;
		}

	/**
	 * Parses a SELECT and runs it. Example: "SELECT PATH,SIZE FROM DIRFILETREE(d) WHERE
	 * (SIZE>=1000) TOP 10" gives fields {PATH, SIZE}, source "DIRFILETREE(d)", filter
	 * "(SIZE>=1000)" and howmany 10.
	 */
	protected Vector execSelectQuery(String query)
		{
		String filter = null;
		int fromIndex = query.indexOf("FROM");

		String[] fields = AutomaticTextParser.split(
		        AutomaticTextParser.getInner(query.substring(0, fromIndex), "SELECT", "FROM").trim(), ",");
		// Index 1 of the range is used as the position of the source's closing ')'; the substring
		// below drops that parenthesis and the concatenation puts it back.
		int[] fromRange = AutomaticTextParser.getInnerLimitedExpression(query, '(', ')', fromIndex);
		String from = query.substring(fromIndex + "FROM".length(), fromRange[1]).trim() + ")";
		// -1 means no limit; getDataFromSource and generalFilterResult test for exactly -1.
		int howmany = -1;

		// Expression TOP able to bound result number
		int topIndex = query.lastIndexOf("TOP");
		// TOP counts only after the last ')', so that word inside a path, a nested query or the
		// filter is not read as a limit. After TOP only an integer may follow, or parseInt throws.
		if (topIndex != -1 && topIndex > query.lastIndexOf(')'))
			howmany = Integer.parseInt(query.substring(topIndex + "TOP".length()).trim());

		// WHERE condition after target data source
		if (query.indexOf("WHERE", fromRange[1] + 1) != -1)
			{
			// The text after the source's closing ')' still starts with WHERE and may end with
			// TOP; keeping only the first parenthesized group, wrapped again, isolates the
			// condition, e.g. "WHERE (SIZE>=1000) TOP 10" becomes "(SIZE>=1000)".
			filter = query.substring(fromRange[1] + 1).trim();
			int[] whereRange = AutomaticTextParser.getInnerLimitedExpression(filter, '(', ')', 0);
			filter = "(" + filter.substring(whereRange[0], whereRange[1]) + ")";
			}

		if (DEBUG)
			System.out.println("******************************************\nSQL QUERY: " + query);

		Vector data = getDataFromSource(from, fields, filter, howmany);

		if (DEBUG)
			System.out.println("getDataFromSource size " + data.size() + " elements.\n" + "******************************************");

		return data;
		}

	private Vector execUpdateQuery(String query)
		{
		return null;
		}

	private Vector execDeleteQuery(String query)
		{
		return null;
		}

	private Vector execInsertQuery(String query)
		{
		return null;
		}

	/**
	 * Fills a Vector of String[] rows from one source expression such as FILE(...), TEXT(...),
	 * CMD(...), DIRFILES(...), DIRFILETREE(...) or DIRTREE(...). The argument first becomes a list
	 * of String[] entries whose element 0 is the real input, and the source keyword then decides
	 * how each entry becomes rows. Every branch adds to the same res, so howmany caps the total
	 * across all entries.
	 */
	protected Vector getDataFromSource(String source, String[] fields, String filter, int howmany)
		{
		Vector res = new Vector();
		if (DEBUG)
			{
			System.out.print("getDataFromSource::fields=");
			for (int i = 0; i < fields.length; i++)
				System.out.print(fields[i] + "#");
			System.out.println("");
			System.out.println("getDataFromSource::source=" + source + "#");
			System.out.println("getDataFromSource::filter=" + filter + "#");
			System.out.println("getDataFromSource::howmany=" + howmany + "#");
			}

		// The inner text split on ';' with empty parts kept; element 0 is tried as a path and
		// otherwise as a nested query.
		String[] argStringArray = AutomaticTextParser.splitAlsoBlankToken(AutomaticTextParser.getInner(source, "(", ")"), ";");
		Vector argSource;

		File argFile = new File(argStringArray[0]);

		// TEXT and CMD take the inner text unsplit, so a ';' inside the text or command is kept.
		if (AutomaticTextParser.startWith(source, "TEXT") || AutomaticTextParser.startWith(source, "CMD"))
			{
			argSource = new Vector();
			argSource.add(new String[]
				{ AutomaticTextParser.getInner(source, "(", ")") }); // in case of text or cmd, the source is directly inside {ArrayElement}
			}
		// If the directory which i have to analyze is directly writed inside my query:
		else if (argFile.isFile() || argFile.isDirectory())
			{
			// An existing file or directory becomes a single entry with its path made absolute;
			// extra ';' parts travel along, but only element 0 is read later.
			argSource = new Vector();
			argStringArray[0] = argFile.getAbsolutePath(); // in case of directory, only one path can be analyzed...
			argSource.add(argStringArray);
			}
		else
			argSource = execQuery(argStringArray[0]);

		// At this point argSource holds either the literal entry or the rows of a nested query,
		// e.g. DIRFILES(SELECT * FROM DIRTREE(d)) lists the files of every directory row.
		if (AutomaticTextParser.startWith(source, "FILE") || AutomaticTextParser.startWith(source, "TEXT")
		        || AutomaticTextParser.startWith(source, "CMD"))
			{

			for (int j = 0; j < argSource.size(); j++)
				{
				// Only the first column of each entry is used as the file path, command or text.
				String argSourceStr = ((String[]) argSource.get(j))[0];
				String rows[];
				if (AutomaticTextParser.startWith(source, "FILE"))
					rows = AutomaticTextParser.fillFromFile(new File(argSourceStr));
				else if (AutomaticTextParser.startWith(source, "CMD"))
					{
					if (DEBUG)
						Job.DEBUG = true;
					Job job = Job.execCommand(argSourceStr, true); // Blocking command executed
					rows = AutomaticTextParser.splitAlsoBlankToken(job.getStdOut(), "\n"); // all blank rows are preserved
					}
				else
					{
					rows = AutomaticTextParser.splitAlsoBlankToken(argSourceStr, "\n"); // all blank rows are preserved
					}
				generalFilterResult(res, rows, fields, filter, howmany);
				}
			}
		else if (AutomaticTextParser.startWith(source, "DIRFILES"))
			{
			for (int j = 0; j < argSource.size(); j++)
				{
				String argSourceStr = ((String[]) argSource.get(j))[0];
				// Each item of the listing is cast to File, so the listing must hold only File
				// objects.
				Vector singleSourceRes = DirectoryAnalyzer.getFilesFromDir(argSourceStr);
				for (int i = 0; i < singleSourceRes.size(); i++)
					{
					File singleSourceFile = (File) singleSourceRes.get(i);
					// Once res reaches howmany, the remaining files are still visited but nothing
					// more is added.
					if ((howmany == -1 || res.size() < howmany))
						{
						if (filter != null)
							{
							// Each file gets a fresh copy of the filter, with PATH, SIZE, NAME and
							// TYPE replaced in that order; e.g. "(SIZE>=1000)" for a 2048-byte
							// file becomes "(2048>=1000)".
							String filterInstance = filter;
							// Replace the parameter with String Element for filter
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "PATH", singleSourceFile
							        .getAbsolutePath());
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "SIZE", singleSourceFile
							        .length()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "NAME", singleSourceFile.getName()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer
							        .getFileExtension(singleSourceFile.getName()));

							try
								{
								// Only a result equal to VALUE_TRUE keeps the file; an evaluation
								// exception is printed, and that file is skipped while the loop
								// goes on.
								if (filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
									res.add(generalFormatResultString(singleSourceFile, fields));
								}
							catch (Exception e)
								{
								System.out.println(e.toString());
								}
							}
						else
							res.add(generalFormatResultString(singleSourceFile, fields));
						}
					}
				}
			}
		else if (AutomaticTextParser.startWith(source, "DIRFILETREE"))
			{
			for (int j = 0; j < argSource.size(); j++)
				{
				String argSourceStr = ((String[]) argSource.get(j))[0];
				// Same per-file handling as DIRFILES, but the list comes from createTree with
				// false.
				Vector singleSourceRes = DirectoryAnalyzer.createTree(argSourceStr, false);
				for (int i = 0; i < singleSourceRes.size(); i++)
					{
					File singleSourceFile = (File) singleSourceRes.get(i);
					if ((howmany == -1 || res.size() < howmany))
						{
						if (filter != null)
							{
							String filterInstance = filter;
							// Replace the parameter with String Element for filter
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "PATH", singleSourceFile
							        .getAbsolutePath());
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "SIZE", singleSourceFile
							        .length()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "NAME", singleSourceFile.getName()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer
							        .getFileExtension(singleSourceFile.getName()));

							try
								{
								if (filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
									res.add(generalFormatResultString(singleSourceFile, fields));
								}
							catch (Exception e)
								{
								System.out.println(e.toString());
								}
							}
						else
							res.add(generalFormatResultString(singleSourceFile, fields));
						}
					}
				}
			}
		else if (AutomaticTextParser.startWith(source, "DIRTREE"))
			{
			for (int j = 0; j < argSource.size(); j++)
				{
				String argSourceStr = ((String[]) argSource.get(j))[0];
				// Same as DIRFILETREE, except that createTree gets true.
				Vector singleSourceRes = DirectoryAnalyzer.createTree(argSourceStr, true);
				for (int i = 0; i < singleSourceRes.size(); i++)
					{
					File singleSourceFile = (File) singleSourceRes.get(i);
					if ((howmany == -1 || res.size() < howmany))
						{
						if (filter != null)
							{
							String filterInstance = filter;
							// Replace the parameter with String Element for filter
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "PATH", singleSourceFile
							        .getAbsolutePath());
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "SIZE", singleSourceFile
							        .length()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "NAME", singleSourceFile.getName()
							        + "");
							filterInstance = AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer
							        .getFileExtension(singleSourceFile.getName()));

							try
								{
								if (filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
									res.add(generalFormatResultString(singleSourceFile, fields));
								}
							catch (Exception e)
								{
								System.out.println(e.toString());
								}
							}
						else
							res.add(generalFormatResultString(singleSourceFile, fields));
						}
					}
				}
			}
		else
			// In case of inner SELECT:
			res = execQuery(argStringArray[0]);

		// For any other source keyword, the last branch replaced res with execQuery on element 0,
		// so this level's fields, filter and howmany are not applied to those rows.
		return res;
		}

	/**
	 * Appends formatted rows to res and trims each entry of rows in place; blank rows are always
	 * skipped. With a filter, SIZE becomes the row length and the row is handed to filterParser.
	 * When fields contain BLOCK, each passing row toggles an open block, and failing rows are kept
	 * while the block is open. If the filter passes only A and C of rows A, B, C, D, the result is
	 * A, B, C.
	 */
	protected void generalFilterResult(Vector res, String[] rows, String[] fields, String filter, int howmany)
		{
		// Lives only for this call, so the next FILE or TEXT entry starts outside any block.
		boolean blockInside = false;
		for (int i = 0; i < rows.length; i++)
			{
			// The limit is checked before each row, so later rows are visited but not added.
			if ((howmany == -1 || res.size() < howmany))
				{
				rows[i] = rows[i].trim();
				if (filter != null && !rows[i].equals(""))
					{
					String filterInstance = filter;
					// Replace the parameter with String Element for filter
					filterInstance = AutomaticTextParser.replaceString(filterInstance, "SIZE", rows[i].length() + "");
					filterParser.setRowToken(rows[i]);
					// the whole row currently scanned is made available to the filter
					if (DEBUG)
						System.out.println("\tROW:" + rows[i] + "#\n" + "FILTER INSTANCE:" + filterInstance);
					try
						{
						if (filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
							{
							if (AutomaticTextParser.isInStringArray("BLOCK", fields) != -1) // in case of "BLOCK" or
							// (BLOCK,BLOCK)
								{
								if (!blockInside)
									blockInside = true;
								else
									blockInside = false;
								res.add(generalFormatResultString(rows[i], fields));
								}
							else
								res.add(generalFormatResultString(rows[i], fields));
							}
						else if (blockInside)
							res.add(generalFormatResultString(rows[i], fields));
						}
					catch (Exception e)
						{
						// A failed evaluation is printed and the row dropped, while blockInside
						// keeps its state.
						System.out.println(e.toString());
						}
					}
				else if (!rows[i].equals(""))
					res.add(generalFormatResultString(rows[i], fields));
				// with a filter, lines are filtered by filterParser; without a filter, non-empty lines are
				// appended as they are
				}
			}
		}

	/**
	 * Builds one String[] with a slot for each field, from either a String row or a File, which is
	 * read through its absolute path. A blank input returns the fields array itself. Any exception
	 * while computing a field replaces the whole result with a one-element array holding "ERROR:"
	 * and the exception text.
	 */
	protected String[] generalFormatResultString(Object inputObj, String[] fields)
		{
		String[] res = new String[fields.length];

		String input;
		if (String.class.isInstance(inputObj))
			input = (String) inputObj;
		else
			input = ((File) inputObj).getAbsolutePath();

		if (!input.trim().equals(""))
			{
			if (DEBUG)
				System.out.println("Processing input row:" + input);
			for (int i = 0; i < fields.length; i++)
				{
				try
					{
					if (DEBUG)
						System.out.println("Processing field:" + fields[i]);
					// Each of these names yields the whole input: the row text or the absolute
					// path.
					if (fields[i].equals("*") || fields[i].equals("BLOCK") || fields[i].equals("ROW") || fields[i].equals("PATH"))
						res[i] = input;
					else if (AutomaticTextParser.startWith(fields[i], "SUBSTRING("))
						{
						// SUBSTRING(b;e) is input.substring(b,e), and e may be SIZE for the input
						// length; "_;_" replaces ';' as the separator when present. On "abcdef",
						// SUBSTRING(0;3) gives "abc" and SUBSTRING(2;SIZE) gives "cdef";
						// out-of-range numbers throw into the catch.
						String inside = AutomaticTextParser.getInner(fields[i], "(", ")");
						String[] insideTokens;
						if (inside.indexOf("_;_") != -1) // in case, i have to take b (substring) and e as a part of
							// filename...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
						else
							// default...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, ";");// "SUBSTRING(0;10)"

						// replace from "SUBSTRING(0;SIZE)" to "SUBSTRING(0;<dimension of string>)"
						if (insideTokens[1].equals("SIZE"))
							insideTokens[1] = input.length() + "";

						if (DEBUG)
							System.out.println("Using SUBSTRING parsed:" + insideTokens[0] + ";" + insideTokens[1]);

						int[] insideInt =
							{ Integer.parseInt(insideTokens[0]), Integer.parseInt(insideTokens[1]) };

						res[i] = input.substring(insideInt[0], insideInt[1]);
						}
					else if (AutomaticTextParser.startWith(fields[i], "GETINNER("))
						{
						String inside = AutomaticTextParser.getInner(fields[i], "(", ")");
						String[] insideTokens;
						if (inside.indexOf("_;_") != -1) // in case, i have to take b (substring) and e as a part of
							// filename...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
						else
							// default...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, ";");// "GETINNER(<begin>;<end>)
						// begin and end could be as a part of the filename (<c>;abc.txt)
						res[i] = AutomaticTextParser.getInner(input, insideTokens[0], insideTokens[1]);
						}
					else if (AutomaticTextParser.startWith(fields[i], "SEPARATOR("))
						{
						String inside = AutomaticTextParser.getInner(fields[i], "(", ")");

						String[] insideTokens;
						if (inside.indexOf("_;_") != -1) // in case, i have to take b (substring) and e as a part of
							// filename...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
						else
							// default...
							insideTokens = AutomaticTextParser.splitAlsoBlankToken(inside, ";");

						// One token replaces the whole result with the input split on it, so the
						// row gets one column per token. Two blank tokens split on ';'. Otherwise
						// token n is kept, or "" when n is past the end; SEPARATOR(,;1) on "a,b,c"
						// gives "b".
						if (insideTokens.length == 1)
							res = AutomaticTextParser.splitAlsoBlankToken(input, insideTokens[0]); // "SEPARATOR(\t)"
						else if (insideTokens[0].trim().equals("") && insideTokens[1].trim().equals(""))
							res = AutomaticTextParser.splitAlsoBlankToken(input, ";"); // "SEPARATOR(;;)"
						else
							{
							int tokenNum = Integer.parseInt(insideTokens[1].trim());
							String[] tokens = AutomaticTextParser.splitAlsoBlankToken(input, insideTokens[0]);
							if (tokens.length > 0 && tokenNum < tokens.length)
								res[i] = tokens[tokenNum];
							else
								res[i] = ""; // no exception during the execution...
							}
						}
					else if (fields[i].equals("SIZE") && String.class.isInstance(inputObj))
						res[i] = (input.length()) + "";
					else if (fields[i].equals("SIZE"))
						res[i] = ((File) inputObj).length() + "";
					else if (fields[i].equals("NAME"))// source = DIRFILES || DIRFILETREE || DIRTREE
						res[i] = ((File) inputObj).getName();
					else if (fields[i].equals("TYPE")) // source = DIRFILES || DIRFILETREE || DIRTREE
						res[i] = DirectoryAnalyzer.getFileExtension(input);
					else
						res[i] = fields[i];
					// On a File, SIZE and NAME read the file itself, while NAME on a String row
					// fails the cast and lands in the catch. Unmatched field text is copied as a
					// constant column, and each value is trimmed.
					res[i] = res[i].trim();
					}
				catch (Exception e)
					{
					res = new String[]
						{ "ERROR:" + e.toString() };
					e.printStackTrace();
					}
				}

			if (DEBUG)
				{
				System.out.print("\tResultString ");
				for (int i = 0; i < res.length; i++)
					System.out.print("#" + res[i].trim() + "#");
				System.out.println("");
				}
			return res;
			}
		// Reached only for blank input, in which case the field names themselves come back as the
		// row.
		return fields;
		}

	/**
	 * Runs fixed sample queries against local paths and prints every result row. They exercise
	 * each source keyword, nested SELECTs feeding DIRFILES, BLOCK extraction, WHERE filters and
	 * TOP.
	 */
	public static void unitTest()
		{
		SQLParser sqlParser = new SQLParser();

		String file = "E:\\TWSbuild\\Makefile";
		String dir = "E:\\TWSbuild";
		String dir2 = "E:\\TWSbuild\\utils\\src\\oslayer";
		String[] queries =
			{
				"SELECT SIZE,ROW FROM FILE(" + file + ")", "SELECT * FROM TEXT(This is an example of text\n"
				        + "define object1 as bbb\n" + "body\n" + "end define\n" + "other words\n" + "define object2 as bbb\n" + "body\n"
				        + "end define\n" + "blah blah\n" + ") WHERE (ROW STRING_CONTAINS define)",
				"SELECT BLOCK FROM TEXT(This is an example of text\n" + "define object1 as bbb\n" + "body\n" + "end define\n"
				        + "other words\n" + "define object2 as bbb\n" + "body\n" + "end define\n" + "blah blah\n"
				        + ") WHERE (ROW STRING_CONTAINS define) OR (ROW STRING_CONTAINS end define)", "SELECT * FROM CMD(echo pippo)",
				"SELECT * FROM DIRFILES(" + dir + ")", "SELECT * FROM DIRFILETREE(" + dir2 + ")", "SELECT * FROM DIRTREE(" + dir2
				        + ")",
				"SELECT ROW,SUBSTRING(0;3),GETINNER(E:\\TWSbuild\\utils\\src;.h),NAME,SIZE,TYPE,PATH FROM DIRFILES("
				        + "SELECT * FROM DIRTREE(" + dir2 + ") WHERE (PATH STRING_CONTAINS sys) )",
				"SELECT * FROM DIRFILES(" + "SELECT * FROM DIRTREE(" + dir2 + ")) WHERE (PATH STRING_CONTAINS external)",
				"SELECT * FROM DIRFILES(" + "SELECT * FROM DIRTREE(" + dir2 + ")) WHERE ((TYPE STRING_EQUALS .h) "
				        + "AND (PATH STRING_CONTAINS external) OR (NAME STRING_CONTAINS main))",
				"SELECT PATH,NAME,TYPE,SIZE FROM DIRFILETREE(" + dir2 + ") WHERE (SIZE>=1000)",
				"SELECT PATH,NAME,TYPE,SIZE FROM DIRFILETREE(" + dir2 + ") WHERE (SIZE>=1000) TOP 10",
				"SELECT SIZE FROM DIRFILES(E:/TWS/tws_fta2/ftbox) WHERE (NAME STRING_EQUALS Ftdown.msg)" };

		// Every column, the last included, is followed by OUTPUT_DELIMITER.
		for (int i = 0; i < queries.length; i++)
			{
			System.out.println("\n***********************\n" + queries[i] + "\n\n");
			Vector res = sqlParser.execQuery(queries[i]);
			for (int j = 0; j < res.size(); j++)
				{
				String[] result = (String[]) res.get(j);
				for (int k = 0; k < result.length; k++)
					System.out.print(result[k] + OUTPUT_DELIMITER);
				System.out.println("");
				}
			}
		}
	}
