/*
 * Holds a text paragraph with a short abstract and optional subjects, year and argument label. The
 * abstract is its identity: toString returns it, and equals and hashCode both work from it.
 */
package CyteTia;

public class StringTxtParagraph
	{
	/**
	 * Length passed to summarizeStringContent when the one-argument constructor derives the
	 * abstract.
	 */
	public static int ABSTRACT_CHARS = 80;
	public static String ARG_ARTS = "Arts";
	public static String ARG_GEOGRAPHY = "Geography";
	public static String ARG_HISTORY = "History";
	public static String ARG_MATHEMATICS = "Mathematics";
	public static String ARG_SCIENCE = "Science";
	public static String ARG_TECHNOLOGY = "Technology";
	public static String ARG_MEDICINE = "Medicine";

	protected String abstractTxt = "";
	protected String contentTxt = "";
	protected String[] subjects = null;
	/**
	 * Default kept unless the five-argument constructor sets a year.
	 */
	protected String year = "1900";
	protected String argument = "";

	public StringTxtParagraph(String contentTxt)
		{
		this.abstractTxt = AutomaticTextParser
		        .summarizeStringContent(contentTxt, ABSTRACT_CHARS);
		this.contentTxt = contentTxt;
		}

	public StringTxtParagraph(String abstractTxt, String contentTxt)
		{
		this.abstractTxt = abstractTxt;
		this.contentTxt = contentTxt;
		}

	public StringTxtParagraph(String abstractTxt, String contentTxt, String[] subjects, String year,
	        String argument)
		{
		this.abstractTxt = abstractTxt;
		this.contentTxt = contentTxt;
		this.subjects = subjects;
		this.year = year;
		this.argument = argument;
		}

	public String getContentTxt()
		{
		return contentTxt;
		}

	@Override
	public String toString()
		{
		return abstractTxt;
		}

	@Override
	public boolean equals(Object cmp)
		{
		// Compares through toString, so any object whose toString equals this abstract counts as
		// equal.
		return cmp != null && toString().equals(cmp.toString());
		}

	@Override
	public int hashCode()
		{
		return abstractTxt == null ? 0 : abstractTxt.hashCode();
		}

	public String[] getSubjects()
		{
		// Returns the stored array itself, so changes the caller makes show through.
		return subjects;
		}

	public String getYear()
		{
		return year;
		}

	public String getArgument()
		{
		return argument;
		}
	}
