/*
 * Resolves the request's templates and writes the pages' form rules as XML into a memory buffer,
 * using the templates' joined TYPES text as the header. It then loads that XML back into the same
 * pages under the given navigator. IOExceptions are logged rather than rethrown, while an unknown
 * form type's UnsupportedOperationException propagates to the caller.
 */
package app.form.schema;

import app.form.rules.CalcMode;
import app.form.rules.FormRulesXmlWriter;
import app.form.rules.PageNavigator;
import app.form.rules.RuleXmlLoader;
import app.search.CompanyFormType;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Writes the form rules of the given pages to XML and loads the result
 * back into the pages.
 */
public final class RulesExporter
{
    private static final boolean DEBUG_DUMP = false;

    public static void export(
        TemplateRegistry registry, CompanyFormType formType,
        List pages, PageNavigator root )
    {
        try
        {
            FormType type = FormType.fromRequest( formType );
            // A null form type gives a null type here, which findTemplates turns into an empty
            // list.
            List templates = registry.findTemplates( type );

            String header = TemplateRegistry.concatTypes( templates );
            List xmlTypes = TemplateRegistry.collectXmlTypes( templates );
            FormRulesXmlWriter writer = new FormRulesXmlWriter();
            writer.setHeader( header );
            // The field renderer is installed only when some template supplies XML type mappings.
            writer.setCustomRenderer(
                    xmlTypes.size() > 0 ? new FormFieldRenderer( xmlTypes ) : null );

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writer.write( pages, out, CalcMode.DEFAULT );

            if ( DEBUG_DUMP )
            {
                dumpToFile( type, out );
            }

            // The loader reads exactly the bytes that were just written.
            InputStream in = new ByteArrayInputStream( out.toByteArray() );

            RuleXmlLoader.loadRulesFromStream( in, pages, root );
        }
        catch ( IOException e )
        {
            AppUtils.logException( e );
        }
    }

    private static void dumpToFile( FormType type, ByteArrayOutputStream out )
            throws IOException
    {
        // For example, KFT_AO is dumped to /tmp/kft_ao-rules.xml.
        FileOutputStream fos = new FileOutputStream(
                "/tmp/" + type.name().toLowerCase() + "-rules.xml" );
        fos.write( out.toByteArray() );
        fos.flush();
        fos.close();
    }
}
