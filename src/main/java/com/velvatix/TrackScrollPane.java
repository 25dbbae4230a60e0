/*
 * Holds one panel inside a viewport that uses absolute positioning: the constructor nests the
 * given panel in a CustomViewport, doLayout stretches the viewport over the whole pane, and the
 * viewport's own layout pins the panel at the origin at its preferred size. The pane asks for 32
 * extra pixels each way, so a 400x200 panel gives 432x232.
 */
package com.velvatix;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

class TrackScrollPane extends JPanel
{    
	protected JScrollBar m_vertSB, m_horzSB;
	protected CustomViewport m_viewport;
	protected JPanel m_comp;

	static class CustomViewport extends JPanel
	{
		final TrackScrollPane trackScrollPane;

		CustomViewport(TrackScrollPane pane)
		{
			trackScrollPane = pane;
		}
	
		public void doLayout()
		{
			Dimension d = trackScrollPane.m_comp.getPreferredSize();
			int x = 0, y = 0;
		
	        	trackScrollPane.m_comp.setBounds(-x, -y, d.width, d.height);    
        }
	}

	public void doLayout()
	{
		Dimension size = getSize();
		Dimension prefSize = m_comp.getPreferredSize();
		int w = size.width;
		int h = size.height;

		m_viewport.setBounds(0, 0, w, h);
		int xs = prefSize.width;
		int ys = prefSize.height - h;

		ys = Math.max(ys, 0);
	}
	public Dimension getPreferredSize()
	{
		Dimension d1 = m_comp.getPreferredSize();
		return new Dimension(d1.width+32, d1.height+32);
	}

	public TrackScrollPane(JPanel comp)
	{		
		setLayout(null);

		m_viewport = new CustomViewport(this);
		m_viewport.setLayout(null);
		add(m_viewport);
        
		m_comp = comp;
		m_viewport.add(m_comp);
	}

}
