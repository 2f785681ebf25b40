/*
 * Builds a closable, maximizable, resizable internal frame with a yellow Info strip at the top, a
 * document viewer in a blue center panel and an etched Status strip at the bottom, then loads
 * cached document 1 into the viewer. The constructor does the whole assembly itself. jbInit,
 * buildInfoPanel and buildStatusPanel repeat the same steps on the same shared panel fields, so
 * each call adds new labels, and for jbInit a new viewer, to panels that already hold them.
 */
package app.search2;

import app.view.DocumentPanel;
import base.DocumentModel;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * 
 * Document frame with info, content and status panels
 * 
 * 
 */
public final class DocFrame extends BaseInternalFrame {

	/**
	 * Root panel placed in the center of the content pane; the info, center and status panels sit
	 * in its NORTH, CENTER and SOUTH regions.
	 */
	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel infoPanel = new JPanel(new BorderLayout());
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel statusPanel = new JPanel(new BorderLayout());
	private DocumentPanel viewer = null;
	/**
	 * Minimum size shared by the info and status strips: 10 pixels wide, 23 high.
	 */
	private Dimension labelSize = new Dimension(10, 23);
	private DocFrameType frameType;

	/**
	 * Create frame
	 */
	private DocFrame(DocFrameType frameType) {
		this.setName("JDocFrame");
		this.setClosable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setIconifiable(true);
		// A null icon leaves the title bar without a frame icon.
		this.setFrameIcon(null);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		centerPanel.setBackground(Color.BLUE);

		infoPanel.setBackground(Color.YELLOW);
		// A null constraint makes BorderLayout treat the label as a CENTER component of the info
		// strip.
		infoPanel.add(new JLabel("Info"), null);
		infoPanel.setMinimumSize(labelSize);
		mainPanel.add(infoPanel, BorderLayout.NORTH);
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		// Raised etched border with a white highlight and a grey shadow around the status strip.
		statusPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(165, 163, 151)));
		statusPanel.setMinimumSize(labelSize);
		statusPanel.add(new JLabel("Status"), null);
		mainPanel.add(statusPanel, BorderLayout.SOUTH);

		// Viewer created for the law document frame type; it fills the blue center panel.
		viewer = new DocumentPanel(
				app.ui2.DocFrameType.LAW_DOCFRAME);
		centerPanel.add(viewer);
		// document 1 is shown by default
          viewer.setDocument(new DocumentModel((AppStart.getSession().getDocumentStore().getCachedDocument(1))));
	}

	/**
	 * Performs the constructor's setup again on the same fields, apart from setting the component
	 * name.
	 */
	private void jbInit() {
            
                
		this.setClosable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setIconifiable(true);
                this.setFrameIcon(null);

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		centerPanel.setBackground(Color.BLUE);

		infoPanel.setBackground(Color.YELLOW);
		infoPanel.add(new JLabel("Info"), null);
		infoPanel.setMinimumSize(labelSize);
		mainPanel.add(infoPanel, BorderLayout.NORTH);
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		statusPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(165, 163, 151)));
		statusPanel.setMinimumSize(labelSize);
		statusPanel.add(new JLabel("Status"), null);
		mainPanel.add(statusPanel, BorderLayout.SOUTH);

		viewer = new DocumentPanel(
				app.ui2.DocFrameType.LAW_DOCFRAME);
		centerPanel.add(viewer);
		// document 1 is shown by default
          viewer.setDocument(new DocumentModel((AppStart.getSession().getDocumentStore().getCachedDocument(1))));
		  
	}
	
        /**
         * Builds the infopanel
         */
	private void buildInfoPanel() {
	   // Same info strip setup as in the constructor, placed in the NORTH region of the main
	   // panel.
	   infoPanel.setBackground(Color.YELLOW);
           infoPanel.add(new JLabel("Info"), null);
	   infoPanel.setMinimumSize(labelSize);
	   mainPanel.add(infoPanel, BorderLayout.NORTH);
	}
	
        /**
         * Builds the statusPanel
         */
	private void buildStatusPanel() {
	   // Same status strip setup as in the constructor, placed in the SOUTH region of the main
	   // panel.
	   statusPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
			   new Color(165, 163, 151)));
	   statusPanel.setMinimumSize(labelSize);
	   statusPanel.add(new JLabel("Status"), null);
	   mainPanel.add(statusPanel, BorderLayout.SOUTH);
		
	}
	
	
}
