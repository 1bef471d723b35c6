/*
 * Builds two views of a source list of TaskStats: visible holds every item whose name starts with
 * the filter, and incomplete holds only those with fewer successes than attempts. When the filter
 * string is listed in the owner's reportData.filterSet, both views are reordered. Types 1 and 3
 * are dropped. Names without "@" come before names with "@". Type 2 items go after all the others,
 * again with names without "@" first. init must run first, with a non-null source.
 */
package telleRa;

import java.util.ArrayList;

public class FilteredList
{
	public String filter = null;
	int reserved1 = 0;
	int reserved2 = 0;
	public int reserved3 = 0;
	public ArrayList<TaskStats> source = null;
	int limit = 0;
	public String groupKey;
	ResultSession owner;
	public ArrayList<TaskStats> visible = null;
	public ArrayList<TaskStats> incomplete = null;

	public FilteredList(ResultSession parent)
	{
		this.owner = parent;
	}

	/**
	 * Fields are assigned before the builders run because both builders read filter and source.
	 */
	public void init(String filter, ArrayList<TaskStats> source, int limit, String groupKey)
	{
		this.source = source;
		this.limit = limit;
		this.groupKey = groupKey;
		this.filter = filter;
		this.buildVisible();
		this.buildIncomplete();
	}

	public void buildVisible()
	{
		// With no filter, the view is a straight copy in source order.
		if (this.filter == null)
		{
			this.visible = new ArrayList<TaskStats>(this.source.size());
			int total = this.source.size();
			int len = 10;
			for (int j = 0; j < total; j++)
			{
				TaskStats app = this.source.get(j);
				if (app.name.length() > len) len = app.name.length();
				this.visible.add(app);
			}
		}
		else
		{
			int j = 0;
			int len = 10;
			int i2 = 0;
			ArrayList<TaskStats> other = new ArrayList<TaskStats>();
			this.visible = new ArrayList<TaskStats>();
			int total = this.source.size();
			int i5 = 0;
			while (i5 < total)
			{
				TaskStats app = this.source.get(i5);
				if (app.name.startsWith(this.filter))
				{
					if (app.name.length() > len) len = app.name.length();

					// Unless the filter is in filterSet, matching items keep their source order.
					if ((this.filter == null) || (!this.owner.reportData.filterSet.contains(this.filter)))
					{
						this.visible.add(app);
					}
					else if ((app.type == 1) || (app.type == 3))
					{
						//pass
					}
					else if (app.type == 2)
					{
						if (app.name.indexOf("@") < 0)
						{
							// Inserting at the running index i2 keeps names without "@" grouped at
							// the front in source order. For example, type 2 items a@x, b, c@y, d
							// give other = b, d, a@x, c@y.
							other.add(i2,app);
							i2++;
						}
						else
						{
							other.add(app);
						}
					}
					else if (app.name.indexOf("@") < 0)
					{
						// Same grouping as for type 2, but applied directly to visible.
						this.visible.add(j, app);
						j++;
					}
					else
					{
						this.visible.add(app);
					}
				}
				i5++;
			}

			// Type 2 items are appended only now, so they follow every other kept item.
			if ((this.filter != null) && (this.owner.reportData.filterSet.contains(this.filter)))
			{
				i2 = other.size();
				if (i2 > 0)
				{
					for (j = 0; j < i2; j++)
					{
						this.visible.add(other.get(j));
					}
				}
			}
		}
	}

	/**
	 * Applies the same filtering and ordering rules as buildVisible, restricted to items where
	 * successN < totalN.
	 */
	public void buildIncomplete()
	{
		if (this.filter == null)
		{
			this.incomplete = new ArrayList<TaskStats>(this.source.size());
			int total = this.source.size();
			int j = 0;
			while (j < total)
			{
				TaskStats item = this.source.get(j);
				if (item.successN < item.totalN)
				{
					this.incomplete.add(item);
				}
				j++;
			}
		}
		else
		{
			int total = 0;
			int i2 = 0;
			int i5 = 0;
			int j = 0;
			this.incomplete = new ArrayList<TaskStats>();
			ArrayList<TaskStats> other = new ArrayList<TaskStats>();
			total = this.source.size();
			int len = 0;
			while (len < total)
			{
				TaskStats item = this.source.get(len);
				// An item at 5 of 5 is skipped, while one at 3 of 5 is kept.
				if (item.name.startsWith(this.filter) && (item.successN < item.totalN))
				{
					if ((this.filter == null) || (!this.owner.reportData.filterSet.contains(this.filter)))
					{
						this.incomplete.add(item);
					}
					else if ((item.type == 1) || item.type == 3)
					{
						//pass
					}
					else if (item.type == 2)
					{
						i2 = item.name.indexOf("@");
						if (i2 < 0)
						{
							other.add(i5, item);
							i5++;
						}
						else
						{
							other.add(item);
						}
					}
					else
					{
						i2 = item.name.indexOf("@");
						if (i2 < 0)
						{
							this.incomplete.add(j, item);
							j++;
						}
						else
						{
							this.incomplete.add(item);
						}
					}
				}
				len++;
			}
			if ((this.filter != null) && (this.owner.reportData.filterSet.contains(this.filter)))
			{
				i5 = other.size();
				if (i5 > 0)
				{
					len = 0;
					while (len < i5)
					{
						this.incomplete.add(other.get(len));
						len++;
					}
				}
			}

		}
	}
}
