// Stand-in for the host server's API (IS): a record of fields, such as a signature's input.
package com.wm.lang.ns;

import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;

public class NSRecord extends NSField
{
	private final List<NSField> fields = new ArrayList<>();

	public NSRecord(Namespace ns, String name, int dimensions)
	{
		super(ns, name, 4, dimensions);
	}

	/**
	 * From its Values form: field_name, and rec_fields, an array of field Values, each with
	 * field_name and field_type (an Integer), or with rec_fields for a record.
	 */
	static NSRecord create(Namespace ns, Values values)
	{
		NSRecord record = new NSRecord(ns, (String)values.get("field_name"), 0);
		Values[] fields = (Values[])values.get("rec_fields");
		for (int i = 0; fields != null && i < fields.length; i++)
			record.addField(fields[i].get("rec_fields") != null ? create(ns, fields[i])
				: new NSField(ns, (String)fields[i].get("field_name"), (Integer)fields[i].get("field_type"), 0));
		return record;
	}

	/** The direct field of this name, or null; the type and the flags are not looked at. */
	public NSField find(String name, NSType type, boolean a, boolean b, boolean c)
	{
		for (NSField field : fields)
			if (field.getName().equals(name))
				return field;
		return null;
	}

	public void addField(NSField field)
	{
		fields.add(field);
	}

	public NSField[] getFields()
	{
		return fields.toArray(new NSField[0]);
	}
}
