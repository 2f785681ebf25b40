package app.loader;

import app.ui2.DocumentFrame;
import app.util.QueueWorker;
import app.util.Task;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import base.DocElement;
import base.Link;
import java.util.Arrays;

/**
 * Shows the images of a layout on request: the image rows (type 38) are loaded one at a time, the
 * panel is laid out again after each, and the link that asked for them is removed. The frame stays
 * busy while it runs.
 */
final class ShowImageWorker extends QueueWorker
{
    private DocumentLayout layout;
    private Link link;
    private DocumentLoader context;

    ShowImageWorker(DocumentLoader host, DocumentLayout layout, Link link)
    {
        this.context = host;
        this.layout = layout;
        this.link = link;
    }

    @Override
    protected final Void compute()
    {
        DocumentFrame frame = this.context.model.getView();
        DocumentPanel panel = this.context.model.getCanvas();
        panel.getLineIterator().reset();
        // Without a frame nothing is loaded and the link is kept.
        if(frame != null)
        {
            this.publish(new Task[]{new BusyOnTask(this, frame)});

            try
            {
                final DocElement[] rows = this.layout.getRows();
                for(int i = 0; i < rows.length; ++i)
                {
                    if(rows[i].getType() == 38)
                    {
                        this.context.imageLoader.loadManual(Arrays.asList(new DocElement[]{rows[i]}));
                        panel.layoutFrom(this.layout);
                    }
                }

                this.layout.removeLinks(this.link);
            }
            finally
            {
                this.publish(new Task[]{new BusyOffTask(this, frame)});
            }
        }

        return null;
    }

    @Override
    protected final Object doInBackground()
    {
        return this.compute();
    }
}
