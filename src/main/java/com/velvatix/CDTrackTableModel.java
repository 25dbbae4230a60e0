package com.velvatix;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * This class is a model for a table of track information,
 * i.e, a list of TrackInformation objects, each of which
 * represents an example from the Developing Musical
 * Intuitions text.
 */
public class CDTrackTableModel extends AbstractTableModel implements MouseListener
{
	/**
	 * This class allows sorting of tracks by any column.
	 */
	class TrackInformationComparator implements Comparator
	{
		/**
		 * Column index in the TrackInformation numbering, 0 to 3. Any other value matches no case,
		 * and every comparison returns 0.
		 */
		private int m_column;
		private boolean m_ascending;
			
		/**
		 * Sort tracks by column in the specified direction.
		 * @param column column to use for sorting, 0-3
		 * @param ascending true to sort in ascending order
		 */
		TrackInformationComparator(int column, boolean ascending)
		{
			m_column = column;
			m_ascending = ascending;
		}
	
		/**
		 * Compares two sort objects based on the sort specifications
		 * supplied in the constructor.
		 * @param a object to compare
		 * @param b second object to compare
		 * @return the result of the comparison
		 */
		public int compare(Object a, Object b)
		{
			TrackInformation trackA = (TrackInformation)a;
			TrackInformation trackB = (TrackInformation)b;
				
			// Descending order swaps the arguments rather than negating the result, so each
			// column's comparison runs unchanged in both directions.
			if (m_ascending) {
				return compareColumnValues(trackA.getColumn(m_column),
				trackB.getColumn(m_column));
			} else {
				return compareColumnValues(trackB.getColumn(m_column),
				trackA.getColumn(m_column));
			}
		}
	
		/**
		 * Chooses an appropriate comparison function based on
		 * the sort column.  For Strings, compares
		 * contents alphabetically.
		 * @param a first object to compare
		 * @param b second object to compare
		 */
		public int compareColumnValues(Object a, Object b)
		{
			int result = 0;
			
			// A failed cast is printed and leaves result at 0. The pair is then treated as equal
			// and the sort carries on.
			try {
				switch (m_column) {
					case TrackInformation.TRACK_ON_CD:
						result = compareIntegers((Integer)a, (Integer)b);
						break;
					
					case TrackInformation.EXAMPLE_NUMBER:
						result = compareExampleNumbers((String)a, (String)b);
						break;
						
					case TrackInformation.COMPOSER:
					case TrackInformation.TITLE:
						result = compareStrings((String)a, (String)b);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			}
	
			return result;
		}
		
		/**
		 * Compares two strings alphabetically.
		 * @param a first object to compare
		 * @param b second object to compare
		 * @return an integer value indicating relative order
		 * (0 = same, negative = a precedes b, positive = a follows b)
		 */
		public int compareStrings(String a, String b)
		{
			// A null value compares as the empty string, so it sorts before any non-empty string
			// in ascending order.
			if ( a == null) {
				a = "";
			}
	
			if ( b == null) {
				b = "";
			}
	
			// String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zed" sorts
			// before "abc".
			return a.compareTo(b);
		}
		
		/**
		 * Compares two integers
		 * @param a first object to compare
		 * @param b second object to compare
		 * @return an integer value indicating the relative order of the
		 * numbers (-1 = a preceeds b, 0 = same, 1 = a follows b).
		 */
		public int compareIntegers(Integer a, Integer b)
		{
			// This throws on null, but the TRACK_ON_CD column always supplies a newly boxed int.
			return a.compareTo(b);
		}
	
		/**
		 * Compares numbers in <chapter>.<example> format 
		 * @param a first object to compare
		 * @param b second object to compare
		 * @return an integer value indicating the relative order of the
		 * numbers (-1 = a preceeds b, 0 = same, 1 = a follows b).
		 */
		public int compareExampleNumbers(String a, String b)
		{
			try {
				Integer aChapter;
				Integer aExample;
				Integer bChapter;
				Integer bExample;
				
				 // Both parts are parsed as numbers so that "2.10" follows "2.9". A plain string
				 // comparison would put "2.10" first because '1' < '9'. A value with no '.' makes
				 // substring(0, -1) throw, and the catch below returns 0.
				 aChapter = new Integer(a.substring(0, a.indexOf('.')));
				 aExample = new Integer(a.substring(a.indexOf('.') + 1));
				 
				 bChapter = new Integer(b.substring(0, b.indexOf('.')));
				 bExample = new Integer(b.substring(b.indexOf('.') + 1));

				 // Chapter decides first and the example number only breaks ties, so "3.1"
				 // precedes "5.2", and "5.2" precedes "5.10".
				 if (aChapter.equals(bChapter) ) {
				 	return aExample.compareTo(bExample);
				 } else {
				 	return aChapter.compareTo(bChapter);
				 }
			} catch (Exception e) {
				e.printStackTrace();
				
				return 0;
			}
		}
	}	

	/** 
	 * TrackInformation is an inner class designed to hold information about a track.
	 */
	class TrackInformation
	{
		/**
		 * Nothing here sets this flag, so toString uses the by-example form.
		 */
		private boolean m_listByComposer = false;

		private static final int COLUMN_COUNT = 4;
		
		/**
		 * These indices double as JTable model column numbers. getColumn, getColumnName and the
		 * comparator all switch on them, and COLUMN_COUNT must cover 0 to 3.
		 */
		private static final int TRACK_ON_CD = 0;
		private static final int EXAMPLE_NUMBER = 1;
		private static final int COMPOSER = 2;
		private static final int TITLE = 3;
		
		private int			m_trackOnCD;
		private String		m_exampleNumber;
		private String		m_composer;
		private String		m_title;
	
		private String	m_composerSubstitute;

		static final String EXAMPLE_PREFIX = "Ex. ";
		static final String EXAMPLE_SEPARATOR = ": ";
		static final String COMPOSER_SEPARATOR = ", ";
		
		/**
		 * Constructs a new instance.
		 * @param trackOnCD track on CD
		 * @param exampleNumber example number in format <chapter>.<example>
		 * @param composer composer's name
		 * @param title title of track
		 */
		TrackInformation(int trackOnCD, String exampleNumber, String composer, String title)
		{
			 initializeFields(trackOnCD, exampleNumber, composer, title, null);
		}
		
		/**
		 * Constructs a new instance.
		 * @param trackOnCD track on CD
		 * @param exampleNumber example number in format <chapter>.<example>
		 * @param composer composer's name
		 * @param title title of track
		 * @param composerSubstitute text displayed when composer name blank
		 */
		TrackInformation(
			int trackOnCD, 
			String exampleNumber, 
			String composer, 
			String title,
			String composerSubstitute)
		{
			 initializeFields(trackOnCD, exampleNumber, null, title, composerSubstitute);
		}

		/**
		 * Initialize object fields.
		 * @param trackOnCD track on CD
		 * @param exampleNumber example number in format <chapter>.<example>
		 * @param composer composer's name
		 * @param title title of track
		 * @param composerSubstitute text displayed when composer name blank
		 */
		private void initializeFields(
			int trackOnCD, 
			String exampleNumber, 
			String composer, 
			String title,
			String composerSubstitute)
		{
			m_trackOnCD = trackOnCD;
			m_exampleNumber = exampleNumber;
			m_composer = composer;
			m_title = title;
		
			m_composerSubstitute = composerSubstitute;
		}
		
		/**
		 * Returns the value for a column, given the column index. 
		 * @param index column number, 0 to getColumnCount()-1
		 */
		Object getColumn(int index)
		{
			// An index outside 0 to 3 matches no case and yields null.
			Object result = null;
			
			switch(index) {
				case TRACK_ON_CD:
					// Boxed as Integer because the comparator casts this column to Integer. A
					// String here would make each comparison print a stack trace and return 0.
					result = new Integer(m_trackOnCD);
					break;
				
				case EXAMPLE_NUMBER:
					result = m_exampleNumber;
					break;
		
				case COMPOSER:
				result = m_composer;
					break;
				
				case TITLE:
					result = m_title;
					break;
			}
			
			return result;
		}
	
		/**
		 * Returns the number of columns in the TrackInformation.
		 */
		int getColumnCount() {
			return COLUMN_COUNT;
		}

		/**
		 * Format is "Ex. <number>: <title>", with the composer omitted.
		 */
		String getByComposerString()
		{
			return EXAMPLE_PREFIX + 
				m_exampleNumber +
				EXAMPLE_SEPARATOR +
				m_title;	
		}

		String getByExampleString()
		{
			// Without a composer, the name and ", " are left out, giving "Ex. 2.1: Bhimpalasi
			// (Indian)" rather than "Ex. 1.1: Beethoven, Symphony #9, ...".
			if (m_composer == null) {
				return EXAMPLE_PREFIX + 
				m_exampleNumber +
				EXAMPLE_SEPARATOR +
				m_title;
			} else {
				return EXAMPLE_PREFIX + 
				m_exampleNumber +
				EXAMPLE_SEPARATOR +
				m_composer +
				COMPOSER_SEPARATOR +
				m_title;
			}
		}
		
		public String toString()
		{
			if (m_listByComposer) {
				return getByComposerString();
			} else {
				return getByExampleString();
			}
		}
		
		/**
		 * Returns a String containing the path to the 
		 * file for the DMI audio corresponding to this example.
		 */
		public String getPathToTrack() 
		{
			String result = null;
			String separator = File.separator;
			String directoryString = "CD Tracks";
			String fileNamePrefix = " Developing Musical Intuitions";
			String fileNameSuffix = ".mp3";
			String trackNumberString = "";
			
			// Pads to two digits to match the file names: track 7 gives "07" and track 12 gives
			// "12". Three-digit tracks get no padding.
			if (m_trackOnCD < 10) {
				trackNumberString = "0";
			}
			trackNumberString = trackNumberString + Integer.toString(m_trackOnCD);
			
			// '.' is a char but separator is a String, so + concatenates rather than adding
			// numerically. On Unix, track 7 gives the relative path "./CD Tracks/07 Developing
			// Musical Intuitions.mp3".
			result = 
			'.' + separator + 
			directoryString + separator + 
			trackNumberString + fileNamePrefix + fileNameSuffix;
									
			return result;
		}
		
		/**
		 * Returns a String containing descriptive information about the selected track.
		 */
		public String getInformationString()
		{
			return m_title;
		}
	}

	/**
	 * Tracks in their current display order, since sortByColumn reorders this vector itself. When
	 * m_indexes is not null, it maps view rows to positions in this vector.
	 */
	private Vector m_tracks = new Vector();
	private int[] m_indexes = null;
	private JTable m_table = null;
	
	/**
	 * Constructs a new instance using the given table.
	 * @param table JTable object to be used in the tabular
	 * display of track information
	 */
	private CDTrackTableModel(JTable table)
	{
		m_table = table;
	}
	
	/** 
	 * Returns the number of columns in the TrackInformation.
	 */
	public int getColumnCount() {
		return TrackInformation.COLUMN_COUNT;
	}

	public String getColumnName(int index)
	{
		String result = "";
		
		switch(index) {
			case TrackInformation.TRACK_ON_CD:
				result = "Track";
				break;
			
			case TrackInformation.EXAMPLE_NUMBER:
				result = "Example";
				break;
	
			case TrackInformation.COMPOSER:
				result = "Composer";
				break;
			
			case TrackInformation.TITLE:
				result = "Title";
				break;
		}
		
		return result;
	}
	
	public int getRowCount()
	{
		return m_tracks.size();
	}
	
	public Object getValueAt(int row, int column)
	{
		Object result = null;
		
		TrackInformation track = getRow(row);
		
		result = track.getColumn(column);
	
		return result;
	}
	
	/**
	 * Returns a TrackInformation corresponding to the given row.
	 * @param row row number, 0 to getRowCount()-1
	 * @return TrackInformation object for the given row
	 * 
	 */
	public TrackInformation getRow(int row)
	{
		TrackInformation track  = null;
		
		// A negative row, such as -1, returns null. A row at or past the size throws from
		// Vector.get or from the index array.
		if (row >= 0) {
			if (m_indexes != null) {
				track = (TrackInformation)m_tracks.get(m_indexes[row]);
			} else {
				track = (TrackInformation)m_tracks.get(row);
			}
		}
					
		return track;
	}
	
	/**
	 * Replaces the tracks contained in the table.
	 * @param tracks collection of track objects
	 */
	public void set(Object[] tracks)
	{
		// Fires no table event, so the caller must notify listeners, as sortByColumn does. A null
		// array throws after the old tracks are already cleared.
		m_tracks.clear();
		for (int i = 0; i < tracks.length; i++) {
			m_tracks.add(tracks[i]);
		}		
	}

	/**
	 * Sorts the tracks in the table by a given column number.
	 * Drawing of column arrows is not yet implemented.
	 * @param column column to use for sorting, 0-3
	 * @param ascending true to sort in ascending order
	 */
	private void sortByColumn(int column, boolean ascending)
	{
		try {
			Object[] tracks = m_tracks.toArray();
			TrackInformationComparator comparator = new TrackInformationComparator(column, ascending);
			// Arrays.sort on objects is stable, so tracks with equal keys keep their previous
			// order. Sorting by example and then by composer lists each composer's tracks in
			// example order.
			Arrays.sort(tracks, comparator);
			set(tracks);
			// Every row may have moved, so a whole-table change event is needed for JTable to
			// redraw them.
			fireTableChanged(new TableModelEvent(this));		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders the rows through an extra array of indices into the
	 * fixed set of tracks, ignoring the column: the original order
	 * when ascending, the reversed order otherwise.
	 * Not used; sortByColumn is used instead.
	 * @param column column to use for sorting, 0-3
	 * @param ascending true to sort in ascending order
	 */
	private void sortByColumnX(int column, boolean ascending)
	{
		int rowCount = getRowCount();
		
		m_indexes = new int[rowCount];
	
		if (ascending) {
			for (int i = 0; i < rowCount; i++) {
				m_indexes[i] = i;
			}
			fireTableChanged(new TableModelEvent(this));
				
			return;
		}
	
		for (int i = 0; i < rowCount; i++) {
			// Reverse mapping: with 3 rows the array becomes {2, 1, 0}, so view row 0 shows the
			// last track.
			m_indexes[rowCount - i - 1] = i;
		}
		
		fireTableChanged(new TableModelEvent(this));
	}
	
	public void addTrack(TrackInformation track)
	{
		m_tracks.add(track);
	}
	
	private void addTracksForCD()
	{
		// The first argument is the CD track number used to build the file name, so it must match
		// the numbering of the audio files.
		addTrack(new TrackInformation(1, "1.1", "Beethoven", "Symphony #9, Fourth Movement, (\"Ode to Joy\")"));
		addTrack(new TrackInformation(2, "1.2", "Beethoven", "Symphony #9, Fourth Movement, Variations"));
		addTrack(new TrackInformation(3, "1.3", "Haydn", "Symphony 99, Minuet, A section"));
		addTrack(new TrackInformation(4, "1.4", "Haydn", "Symphony 99, Minuet"));
		addTrack(new TrackInformation(5, "1.5", "Vivaldi", "Seasons, \"Winter\""));
		addTrack(new TrackInformation(6, "1.6", "Bach", "Partita #2 for Solo Violin, Gigue"));
		addTrack(new TrackInformation(7, "1.7", "Liszt", "Faust Symphony, opening"));
	
		// Tracks with a blank composer use the five-argument constructor, whose last argument is
		// the substitute text.
		addTrack(new TrackInformation(8, "2.1", "", "Bhimpalasi (Indian)", "Bhimpalasi"));
		addTrack(new TrackInformation(9, "2.2", "Hindemith", "Kleine Kammermusik, fourth movement"));
		addTrack(new TrackInformation(10, "2.3", "Porter", "\"Night and Day\"  (Billie Holiday)"));
		addTrack(new TrackInformation(11, "2.4", "Lanner", "\"Styrian Dances\""));
		addTrack(new TrackInformation(12, "2.5", "Sousa", "\"Stars and Stripes Forever\""));
		addTrack(new TrackInformation(13, "2.6", "Stravinsky", "Petrouchka (excerpt)"));
		addTrack(new TrackInformation(14, "2.7", "Mozart", "Concerto for Piano, (K. 467)"));
		addTrack(new TrackInformation(15, "2.8", "", "Bulerias  (Flamenco)", "Bulerias"));
		addTrack(new TrackInformation(16, "2.9", "Ziporyn", "\"What She Saw There\""));
		addTrack(new TrackInformation(17, "2.10", "Haydn", "String Quartet, Op. 76 #5"));
		addTrack(new TrackInformation(18, "2.11", "", "Music From the Forests of Riau, \"Balai Pusing\"", "Balai Pusing"));
		addTrack(new TrackInformation(19, "2.12", "Stravinsky", "\"Dance of the Adolescents\" (excerpt)"));
	
		addTrack(new TrackInformation(20, "3.1", "Bach", "Minuet in G  (AMB #11)"));
		addTrack(new TrackInformation(21, "3.2", "Bach", "March in D  (AMB #16)"));
		addTrack(new TrackInformation(22, "3.3", "Bach", "Minuet in G  (excerpt)"));
		addTrack(new TrackInformation(23, "3.4", "Chopin", "Mazurka, Op 67 #2"));
		addTrack(new TrackInformation(24, "3.5", "Helps", "Gossamer Noons, #2"));
	
		addTrack(new TrackInformation(25, "5.1", "Wood", "\"Mean Old Bedbug Blues\" (Bessie Smith)"));
		addTrack(new TrackInformation(26, "5.2", "Turner", "\"Fine and Mellow\" (Billie Holiday)"));
		addTrack(new TrackInformation(27, "5.3", "Rossini", "La Gazza Ladra, Overture"));
		addTrack(new TrackInformation(28, "5.4", "Rossini", "La Scala di Seta, Overture"));
		addTrack(new TrackInformation(29, "5.5", "Mozart", "\"Bona nox, bist a rechta ox\""));
		addTrack(new TrackInformation(30, "5.6", "Haydn", "Sonata in E-flat, Tempo di Minuetto"));
		addTrack(new TrackInformation(31, "5.7", "Handel", "Concerto Grosso, Op. 6 #2 4th mov't, opening"));
		addTrack(new TrackInformation(32, "5.8", "Handel", "Concerto Grosso, Op. 6 #2 4th mov't, complete"));
		addTrack(new TrackInformation(33, "5.9", "Beethoven", "String Quartet, Op. 59 #3, 4th movement"));
		addTrack(new TrackInformation(34, "5.10", "Bartok", "Sonata for 2 Pianos and Percussion, 1st mov't"));
	}	

	/**
	 * Starts listening to click events in the header of the table.
	 */
	public void listenToMouse(JTable table)
	{
		// Works on the table given to the constructor and never reads the parameter. create passes
		// the same table to both.
		m_table.setColumnSelectionAllowed(false);
		JTableHeader th = m_table.getTableHeader();
		th.addMouseListener(this);
	}
	
	public void mouseClicked(MouseEvent e)
	{
			TableColumnModel columnModel = m_table.getColumnModel();
			// getColumnIndexAtX gives -1 past the last column, and convertColumnIndexToModel
			// passes -1 through for the check below to reject. Converting to the model index keeps
			// the sort on the right column after columns are dragged into another order.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = m_table.convertColumnIndexToModel(viewColumn);
			
			// Only the first click of a sequence sorts, so a double click does not sort twice.
			if (e.getClickCount() == 1 && column != -1) {
				// Shift-click sorts descending and a plain click sorts ascending. Repeated clicks
				// do not toggle the direction.
				int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
				boolean ascending = (shiftPressed == 0);
				sortByColumn(column, ascending);
		}
	}
	
	public void mouseEntered(MouseEvent e)
	{}
	
	public void mouseExited(MouseEvent e)
	{}
	
	public void mousePressed(MouseEvent e)
	{}
	
	public void mouseReleased(MouseEvent e)
	{}

	public static CDTrackTableModel create(JTable table)
	{
		// Tracks are loaded before listening starts. create does not install this model on the
		// table.
		CDTrackTableModel model = new CDTrackTableModel(table);
		model.addTracksForCD();
		model.listenToMouse(table);
		
		return model;		
	}

	/**
	 * trackNumber is a view row index, not the CD track number, so after a sort row 0 may be any
	 * track. A negative value returns null.
	 */
	public String getPathToTrack(int trackNumber)
	{
		String result = null;
		TrackInformation track = getRow(trackNumber);
		
		if (track != null ) {
			result = track.getPathToTrack();
		}
		
		return result;
	}

	public String getTrackInformationString(int trackNumber)
	{
		// A negative row gives an empty string rather than null.
		String result = "";
		TrackInformation track = getRow(trackNumber);
		
		if (track != null ) {
			result = track.getInformationString();
		}
		
		return result;
	}
}
