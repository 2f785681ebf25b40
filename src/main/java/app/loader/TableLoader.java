/*
 * Renders a document's table elements from raw blocks in the session document store, either queued
 * for a background pass or at once. addPending queues tables before doWork runs; doWork renders
 * each with one progress step, passes finished tables to the view, then clears the queue and marks
 * the owner closing. showTables renders a given collection immediately and marks each table
 * visible.
 */
package app.loader;

import app.database.DocumentIndex;

import base.ComponentState;
import base.DocElement;
import base.DocumentModel;

import enter.AppStart;

import jComponents.ProgressAction;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Renders the pending table elements of a document in the background.
 */
public final class TableLoader extends BackgroundTask {
	private Vector pending;
	
	public TableLoader(DocumentModel owner, DocumentLoader host) {
		super(owner, host);
		pending = new Vector();
		setName("table_loader_for_ID_" + owner.getContext().getDocumentKey());
	}
	
	
    /*metódusok*/
	
	public final void addPending(DocElement table) {
		pending.add(table);
	}
	
	@Override
	protected final void doWork() {
		if (owner.isClosing()) {
			return;
		}
		// With nothing queued, the owner is marked closing right away.
		if (pending.isEmpty()) {
			owner.markClosing(true);
			return;
		}
		int docId = owner.getContext().getDocumentKey();
		DocumentIndex index = AppStart.getSession().getDocumentStore();
		Vector wouldset = new Vector(10);
		progress.fireProgress(ProgressAction.SET_PROGRESS_MAX,
				pending.size());
		for (Iterator iter = pending.iterator(); iter.hasNext();) {
			DocElement pending = (DocElement)iter.next();
			// A stop request returns early, leaving the queue uncleared and the owner not marked
			// closing.
			if (checkStopped()) {
				return;
			}
			progress.fireProgress(ProgressAction.STEP_PROGRESS, 0);
			renderTable(docId, pending, index);
			wouldset.add(pending);
			if (wouldset.size() == 10) {
				owner.getView().setItems(wouldset);
			}
		}
		// The loop variable shadowed the field; here pending names the queue again.
		pending.clear();
		if (wouldset.size() > 0) {
			owner.getView().setItems(wouldset);
		}
		owner.markClosing(true);
    }
	
	@Override
	protected final boolean canStart() {
		// The loader starts only when the settings show tables.
		return owner.getSettings().isShowTables();
	}
	
	//renders the given tables at once and makes them visible
	public final void showTables(Collection colx) {
		if (colx != null) {
			Vector wouldset = new Vector(1);
			for (Iterator iter = colx.iterator(); iter.hasNext();) {
				DocElement xatbelle;
				xatbelle = (DocElement)iter.next();
				DocumentIndex index = AppStart.getSession().getDocumentStore();
				int docId = owner.getContext().getDocumentKey();
				renderTable(docId, xatbelle, index);
				xatbelle.setNumbering(ComponentState.VISIBLE);
				wouldset.add(xatbelle);
			}
			if (owner.getView() != null) {
				owner.getView().setItems(wouldset);
			}
		}
	}
	
	/**
	 * Reads the element's raw block by its code and renders it. Any exception is only printed, so
	 * one bad table does not stop the loop, and the element still reaches the view.
	 */
	private static void renderTable(int docId, DocElement pending, DocumentIndex index) {
		TableRenderer adapter;
		adapter = new TableRenderer(pending);
		try {
			adapter.setData(index.readRawBlock(docId, pending.getSszCode()));
			adapter.render();
		} catch (Exception ex) {
			 ex.printStackTrace();
			 System.out.println("Hibas tablazat: " + pending.getText());
		}
	}
}
