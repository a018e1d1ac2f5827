package MeldaTix.History;

import CyteTia.AutomaticTextParser;

import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
Background historical events channel from a CSV file
Col0:yearStart (-xxx for BC dates);
Col1:yearEnd(-xxx for BC dates)
Col2:event,
Col3:event description.
Col4:event type:
WAR/CONQUEST/ALLIANCE/KING/GENERAL/OTHER
Col5: Event SOURCE: used by WAR attacking
ie battle of austerlitz Frace, ROME etc
Col6: Event DEST: used by conquest
*/
public class HistoryChannel {

	private static int HISTORY_FIELDS = 7;
	//column indexes
	public static int HISTORY_YEARSTART=0;
	public static int HISTORY_YEAREND=1;
	public static int HISTORY_EVENT=2;
	public static int HISTORY_EVENTDESCR=3;
	public static int HISTORY_EVENTTYPE=4;
	public static int HISTORY_EVENTSOURCE=5;
	public static int HISTORY_EVENTDEST=6;
	public static String HISTORY_EVENTTYPE_WAR="WAR";
	public static String HISTORY_EVENTTYPE_CONQUEST="CONQUEST";
	public static String HISTORY_EVENTTYPE_ALLIANCE="ALLIANCE";
	public static String HISTORY_EVENTTYPE_KING="KING";
	public static String HISTORY_EVENTTYPE_GENERAL="GENERAL";
	public static String HISTORY_EVENTTYPE_OTHER="OTHER";


	private String data[][]=null;
	private int historyLastYearCounter=1;
	private String historyLastYearFound="0";;
	private Vector eventOfTheYearVector=new Vector();
	private String imputFileName="";


	/**
	 * Closes the given stream once it is parsed, so the caller must not reuse it. imputFileName
	 * stays null for this source.
	 */
	public HistoryChannel(InputStream fileInputStream) {
		imputFileName=null;
		build(fileInputStream);
		try { fileInputStream.close(); } catch(IOException io) {io.printStackTrace();}
	}



	/**
	 * A missing file or a read error leaves data null; the queries then return empty results and
	 * the map update does nothing.
	 */
	public HistoryChannel(String fileName) {

		File file=new File(fileName);
		imputFileName=fileName;
		if(file.exists()) {
			try {
				FileInputStream fileStream=new FileInputStream(file);
				build(fileStream);
				fileStream.close();
			}
			catch(IOException io) {System.out.println(io);}
		}
	}

	/**
	 * Row 0 is skipped here and in every scan, so the first CSV line is a header. Scans stop at
	 * the first row starting after the reference date, so rows must be sorted by start year.
	 */
	private void build(InputStream fileInputStream) {
		data=AutomaticTextParser.fillFromFormattedFile(fileInputStream,"\n",AutomaticTextParser.CSVFIELDSEPARATOR);
		for(int i=1;i<data.length;i++) {
			// A dash at position 0 marks a BC year. A dash further in splits an interval, e.g.
			// "1800-1815" gives start "1800" and end "1815".
			int index=data[i][HISTORY_YEARSTART].indexOf("-");
			if( index==0) data[i][HISTORY_YEARSTART]=formatDateRefToDB2(data[i][HISTORY_YEARSTART]);
			else {
				if( index!=-1) {
					//interval date check
					data[i][HISTORY_YEAREND]=AutomaticTextParser.getFixedLengthString(data[i][HISTORY_YEARSTART].substring(index+1),4,true); //yyyy or -yyyy
					data[i][HISTORY_YEARSTART]=AutomaticTextParser.getFixedLengthString(data[i][HISTORY_YEARSTART].substring(0,index),4,true); //yyyy or -yyyy
				}
				else {
					data[i][HISTORY_YEARSTART]=AutomaticTextParser.getFixedLengthString(data[i][HISTORY_YEARSTART],4,true); //yyyy or -yyyy
					if(data[i].length>this.HISTORY_YEAREND) data[i][HISTORY_YEAREND]=AutomaticTextParser.getFixedLengthString(data[i][HISTORY_YEAREND],4,true); //yyyy or -yyyy
				}
			}
			// A blank end makes a single-year event with start equal to end, which a query matches
			// only for that exact year.
			if(data[i][HISTORY_YEAREND]==null || data[i][HISTORY_YEAREND].trim().equals("")) data[i][HISTORY_YEAREND]=data[i][HISTORY_YEARSTART];

			data[i][HISTORY_YEARSTART]=formatDateRefToDB2(data[i][HISTORY_YEARSTART]);
			data[i][HISTORY_YEAREND]=formatDateRefToDB2(data[i][HISTORY_YEAREND]);
			// Event names keep only the text before the first dash, trimmed.
			index=data[i][HISTORY_EVENT].indexOf("-");
			if(index!=-1) data[i][HISTORY_EVENT]=data[i][HISTORY_EVENT].substring(0,index).trim();
		}//end for i
		resetCounters();
	}

	/**
	 * formatDateRefToDB2 never returns "0", so the next query always rescans, starting from row 1.
	 */
	public void resetCounters() {
		historyLastYearCounter=1;
		historyLastYearFound="0";
		eventOfTheYearVector.removeAllElements();
	}

	// historyEvent
	public String getDateHistoryEvent(String year, boolean moveCounter) {
		// Returns the event name of the first matching row, or "" when none matches; it follows
		// the caching of getDateHistoryDetailedEvents.
		getDateHistoryDetailedEvents(year,moveCounter,"*");
		return eventOfTheYearVector.size()>0? ((String[])eventOfTheYearVector.elementAt(0))[HISTORY_EVENT]:"";
	}

	/**
	 * Returns the whole first matching row, or null when none matches.
	 */
	public String[] getDateHistoryEventFull(String year, boolean moveCounter) {
		getDateHistoryDetailedEvents(year,moveCounter,"*");
		return eventOfTheYearVector.size()>0?  (String[])eventOfTheYearVector.elementAt(0) :null;
	}

	/**
	 * Returns the shared eventOfTheYearVector, which is cleared and refilled when another year is
	 * asked. A repeated call for the same year rescans nothing, even with another type, and
	 * returns the earlier result. With moveCounter, later scans start at the first matched row, so
	 * years must be asked in rising order until resetCounters.
	 */
	public Vector getDateHistoryDetailedEvents(String dateOfRef, boolean moveCounter, String type) {
		boolean firstYearRow=true;
		String s=this.formatDateRefToDB2(AutomaticTextParser.getFixedLengthString(dateOfRef,4,true));
		// With data null the vector comes back empty and the year is not cached.
		if(!s.equals(historyLastYearFound) && data!=null) {
			historyLastYearFound=s;

			eventOfTheYearVector.removeAllElements();
			// A row matches when start <= year < end, with end exclusive, or when start and end
			// both equal the year. E.g. a row from 1805 to 1806 matches 1805 only.
			for(int i=historyLastYearCounter;i<data.length;i++) {
				//main comparation: to improve velocity it is comparated yearStart
				if((HistoryDate.compareDB2DateStr(data[i][HISTORY_YEARSTART],s)<=0 &&
					HistoryDate.compareDB2DateStr(data[i][HISTORY_YEAREND],s)>0) ||
				  (HistoryDate.compareDB2DateStr(data[i][HISTORY_YEARSTART],s)==0 &&
					HistoryDate.compareDB2DateStr(data[i][HISTORY_YEAREND],s)==0)  //Initial "0000"
				   ) {
					//move the main counter the first time the year is found
					if(moveCounter && firstYearRow) { historyLastYearCounter=i; firstYearRow=false;}
					//build event of the year vector
					if(type.equals("*") || data[i][HISTORY_EVENTTYPE].equals(type)) eventOfTheYearVector.add(data[i]);
				}
				else if(HistoryDate.compareDB2DateStr(data[i][HISTORY_YEARSTART],s)>0) {
					//rows are ordered by start date: stop once past the reference date
					i=data.length;
				}

			}
		}
		return eventOfTheYearVector;
	}




	/**
	Main History update player controlling the kings.
	when a player conquer the city/region where the Enemy Home King is, the enemy dies.
	*/
	public void updateMapAccordingToYear(SimpleGameSession gameSession, String dateOfRef,String type) {
		if(data!=null) {

			String s=this.formatDateRefToDB2(AutomaticTextParser.getFixedLengthString(dateOfRef,4,true));
			if(SimpleGameSession.debugKingHomeSelection) System.out.println("**********************************\n" +
		   		"updateMapAccordingTo:"+s+"\n*******************************+");
			// Kings are cleared and rebuilt by replaying every CONQUEST row from the start, so the
			// result depends only on the date, not on earlier calls.
			if(data.length>0) for(int j=0;j<gameSession.getPlayers().size();j++) gameSession.getPlayer(j).setKingUnit(null);

			//we update player country controlling the kings
			for(int i=1;i<data.length;i++) {
				if(SimpleGameSession.debugKingHomeSelection) System.out.println("updateMapAccordingToYear:"+data[i][HISTORY_EVENT]+" "+data[i][HISTORY_EVENTTYPE]+
							"-"+data[i][HISTORY_EVENTSOURCE]+"-"+data[i][HISTORY_EVENTDEST]);
				// Only rows starting strictly before the date count, while event queries include
				// the start year itself.
				if(HistoryDate.compareDB2DateStr(data[i][HISTORY_YEARSTART],s)<0) {
					// Only CONQUEST rows take effect: type "*" or "CONQUEST" applies them, and any
					// other type applies none.
					if((type.equals("*") || data[i][HISTORY_EVENTTYPE].equals(type) ) &&
						(data[i][HISTORY_EVENTTYPE].equals(this.HISTORY_EVENTTYPE_CONQUEST)) ) {

						//Search for king
						Player p=gameSession.getPlayerFromCountry(data[i][HISTORY_EVENTSOURCE]);
						//get the city in war
						Object o=gameSession.getMap().retrieveFromName(data[i][HISTORY_EVENTDEST]);
						// Rows whose source country has no player, or whose destination is not a
						// map cell, are skipped.
						if(o!=null && p!=null && SimpleMapCell.class.isInstance(o) ) {
							SimpleMapCell mc=(SimpleMapCell)o;
							if(SimpleGameSession.debugKingHomeSelection)
								System.out.println("updateMapAccordingToYear()"+p.getName()+" in " +
												mc+" of "+mc.getPlayerOwnerOfTheCell());
							//if the cell is the king home of another owner, that owner dies
							if(mc.getPlayerOwnerOfTheCell()!=null && mc==mc.getPlayerOwnerOfTheCell().getKingHome() && mc.getPlayerOwnerOfTheCell()!=p) {
								if(SimpleGameSession.debugKingHomeSelection)
									System.out.println("updateMapAccordingToYear()"+mc.getPlayerOwnerOfTheCell().getName()+" no more exist.***************");
								mc.getPlayerOwnerOfTheCell().die();
							}
							//set the home for the conquer, forced
								mc.setPlayerOwnerOfTheCellForced(p);


							//de facto create kings
							if(p.getKingUnit()==null ) {
								// A player's first conquest since the reset creates its king in
								// the conquered cell, from the model unit named "King_" plus the
								// source country.
								SimpleUnit unitBase=(SimpleUnit)gameSession.getMap().retrieveFromName("King_"+data[i][HISTORY_EVENTSOURCE]);
								SimpleMapCell mcBase= (SimpleMapCell)gameSession.getMap().retrieveFromName("City"+data[i][HISTORY_EVENTSOURCE]);
								SimpleUnit unit=(SimpleUnit)mc.createNewEntityFromModel(unitBase,p,"King "+data[i][HISTORY_EVENTSOURCE]);
								p.setKingUnit(unit);
							}
						}
					}//end CONQUEST

				}
				else if(HistoryDate.compareDB2DateStr(data[i][HISTORY_YEARSTART],s)>=0) i=data.length;

			}//end for

		}//end if histo
	}


	public String[][] getData() {return data;}
	/**
	@param  dateInput (in dateRef format): expected -8000,2003,-221
	@return <ul>dateRefFormat toDB2Date:
		<li>"1001" = "1001-01-01"; (year has always 4 caratteres)
		<li>"0141" = "0141-01-01"
		<li>"141" = "0141-01-01"
		<li>14 = "0014-01-01"
		<li> -800 = "-800-01-01"
		<li>-80 = "-080-01-01"; (only 3 digits year)
		</ul>
	*/
	public static String formatDateRefToDB2(String dateInput) {
		String s=dateInput.trim();
		int index=s.indexOf("-");
		// Short years are zero padded, BC to three digits and others to four. A result of length 4
		// gets "-01-01", and a length-7 "2003-05" becomes "2003-05-01". Other lengths pass
		// unchanged.
		if(s.length()<4 ) {
			if(index==0) {
				String s1="0000"+s.substring(1);// -80 become "-080"
				s="-"+s1.substring(s1.length()-3,s1.length());

			}
			else {
				String s1="0000"+s.trim();// 14 become "0014"
				s=s1.substring(s1.length()-4,s1.length());
			}
		}
		// add missing month-day records to date
		if(s.length()==4) s=s+"-01-01";
		else if(s.length()==7) s=s+"-01";
		return s;
	}


	public void print() {
		if(data!=null) AutomaticTextParser.printArray2Dim(data,"-",AutomaticTextParser.CSVFIELDSEPARATOR);
	}

}//end class
