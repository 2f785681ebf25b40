/*
 * Builds one page of a ResultFrame in the background. It publishes the owner's reload listener,
 * then a LoadChunkTask with the page HTML, after filling -*FONTFAMILY*- from the project font, and
 * then the navigation listener.
 */
package app.search2;

import enter.AppStart;

import app.util.QueueWorker;
import app.util.Task;

final class DocumentLoader extends QueueWorker {
  final boolean reload;
  final ResultFrame owner;
  
  DocumentLoader(ResultFrame owner, boolean reload) {
	this.owner = owner;  
    this.reload = reload;
  }

  protected final Void compute() {
	  publish(new Task[]{ owner.reloadListener });
	  
	  String html;
	  // Null HTML skips the chunk task, but the navigation task is still published.
	  if ((html = owner.buildPageHtml()) != null) {
		 html = html.replace("-*FONTFAMILY*-", AppStart.getSession().getSession().getProject().getFontName());
		 
		 publish(new Task[]{ new LoadChunkTask(this, html) }); 
	  }
	  
	  publish(new Task[]{ owner.navigationListener });
	  
	  return null;
  }

  protected final Object doInBackground() {
    return this.compute();
  }
}
