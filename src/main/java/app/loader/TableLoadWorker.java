package app.loader;

import app.ui2.DocumentFrame;
import app.util.QueueWorker;
import app.util.Task;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import base.DocElement;
import base.Link;
import java.util.Arrays;

final class TableLoadWorker extends QueueWorker
{
    private DocumentLayout layout;
    private Link link;
    private DocumentLoader context;

    TableLoadWorker(DocumentLoader host, DocumentLayout layout, Link link)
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
        // Without a frame nothing is laid out and the link is kept, and null is returned.
        if(frame != null)
        {
            this.publish(new Task[]{new BusyOnTask(this, frame)});

            try
            {
                final DocElement[] rows = this.layout.getRows();
                final int count = rows.length;

                // Only rows of type 37 are laid out, one at a time, with the panel relaid after
                // each; an empty row array goes straight to removing the link.
                for(int i = 0; i < count; ++i)
                {
                    DocElement row;
                    if((row = rows[i]).getType() == 37)
                    {
                        this.context.tableLoader.showTables(Arrays.asList(new DocElement[]{row}));
                        panel.layoutFrom(this.layout);
                    }
                }

                this.layout.removeLinks(this.link);
            }
            finally
            {
                // Published from finally so the busy flag clears even when layout or link removal
                // throws.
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
