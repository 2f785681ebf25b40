package jComponents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//	helper map that counts occurrences of string keys.  Values are ints

public final class CounterMap
{
	//	access fields
	private Map counts = new HashMap();
	
	//	increment count for id
	private void increment(String id)
	{
		//	increment entry if it exists
		if(counts.containsKey(id))
			counts.put(id, ((Integer)counts.get(id)).intValue() + 1);
		//	else start
		else counts.put(id, 1);
	}
	
	//	return comma-separated keys with just that count
	private String keysWithCount(int targCount)
	{
		// Example: counts a=2, b=1, c=2 and target 2 give "a,c" or "c,a", since HashMap order is
		// unspecified. The result is null when no key matches.
		StringBuilder s = new StringBuilder();
		int qty = 0;
		//	check all entries for those with matching count
		for(Iterator it = counts.keySet().iterator(); it.hasNext(); )
		{
			//	get key and count
			String key = (String)it.next();
			int count = ((Integer)counts.get(key)).intValue();
			if(count == targCount)
			{
				//	increment qty and append name
				qty++;
				s.append(key).append(',');
			}
		}
		//	return null if not found
		if(qty == 0) return null;

		//	return completed list
		return s.toString().substring(0,s.toString().length() - 1);
	}
	
}
