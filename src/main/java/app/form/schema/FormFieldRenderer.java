package app.form.schema;

import java.util.List;

import app.form.rules.FormContext;
import app.form.rules.Printer;

/**
 * Custom Printer that renders a form field as an HTML INPUT element
 * when its single schema node matches one of the XML type mappings.
 */
final class FormFieldRenderer implements Printer {

    private final List typeMappings;

    FormFieldRenderer(List typeMappings) {
        this.typeMappings = typeMappings;
    }

    /**
     * Returns true only after appending an INPUT; false means nothing was appended.
     */
    @Override
    public final boolean print(FormContext context, StringBuilder sb) {

		List fields = context.getFormField().getAnnotations();
		// Fields with zero or several schema nodes are never rendered here.
		if( fields != null && fields.size() == 1 )
		{
			String value = fields.get(0).toString();

			// The first mapping whose name ends the node string wins, so "update" would match a
			// mapping for "date".
			for (XmlTypeMapping mapping : (List<XmlTypeMapping>) typeMappings) {

				if( value.endsWith(mapping.getXmlName()) )
				{
					String name = context.getFormField().getName();
					String type = mapping.getType();

					appendInput( sb, name, type );

					return true;
				}
			}
		}

		return false;
    }

    private static void appendInput( StringBuilder sb, String name, String type )
    {
		sb.append("<INPUT name=\"").append(name).append("\"").append(" type=\"").append(type).append("\"/>\n");
    }
}
