package telleRa;

import java.util.ArrayList;

public class FilteredList
{
	public String filter = null;
	int reserved1 = 0;
	int reserved2 = 0;
	public int reserved3 = 0;
	public ArrayList<IIlllIIIIIllIIII> source = null;
	int limit = 0;
	public String groupKey;
	IIIlllIlIIllIIII owner;
	public ArrayList<IIlllIIIIIllIIII> visible = null;
	public ArrayList<IIlllIIIIIllIIII> incomplete = null;

	public FilteredList(IIIlllIlIIllIIII parent)
	{
		this.owner = parent;
	}

	public void init(String filter, ArrayList<IIlllIIIIIllIIII> source, int limit, String groupKey)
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
		if (this.filter == null)
		{
			this.visible = new ArrayList<IIlllIIIIIllIIII>(this.source.size());
			int total = this.source.size();
			int len = 10;
			for (int j = 0; j < total; j++)
			{
				IIlllIIIIIllIIII app = this.source.get(j);
				if (app._$19.length() > len) len = app._$19.length();
				this.visible.add(app);
			}
		}
		else
		{
			int j = 0;
			int len = 10;
			int i2 = 0;
			ArrayList<IIlllIIIIIllIIII> other = new ArrayList<IIlllIIIIIllIIII>();
			this.visible = new ArrayList<IIlllIIIIIllIIII>();
			int total = this.source.size();
			int i5 = 0;
			while (i5 < total)
			{
				IIlllIIIIIllIIII app = this.source.get(i5);
				if (app._$19.startsWith(this.filter))
				{
					if (app._$19.length() > len) len = app._$19.length();

					if ((this.filter == null) || (!this.owner._$7.filterSet.contains(this.filter)))
					{
						this.visible.add(app);
					}
					else if ((app._$18 == 1) || (app._$18 == 3))
					{
						//pass
					}
					else if (app._$18 == 2)
					{
						if (app._$19.indexOf("@") < 0)
						{
							other.add(i2,app);
							i2++;
						}
						else
						{
							other.add(app);
						}
					}
					else if (app._$19.indexOf("@") < 0)
					{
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

			if ((this.filter != null) && (this.owner._$7.filterSet.contains(this.filter)))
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

	public void buildIncomplete()
	{
		if (this.filter == null)
		{
			this.incomplete = new ArrayList<IIlllIIIIIllIIII>(this.source.size());
			int total = this.source.size();
			int j = 0;
			while (j < total)
			{
				IIlllIIIIIllIIII item = this.source.get(j);
				if (item._$11 < item._$12)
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
			this.incomplete = new ArrayList<IIlllIIIIIllIIII>();
			ArrayList<IIlllIIIIIllIIII> other = new ArrayList<IIlllIIIIIllIIII>();
			total = this.source.size();
			int len = 0;
			while (len < total)
			{
				IIlllIIIIIllIIII item = this.source.get(len);
				if (item._$19.startsWith(this.filter) && (item._$11 < item._$12))
				{
					if ((this.filter == null) || (!this.owner._$7.filterSet.contains(this.filter)))
					{
						this.incomplete.add(item);
					}
					else if ((item._$18 == 1) || item._$18 == 3)
					{
						//pass
					}
					else if (item._$18 == 2)
					{
						i2 = item._$19.indexOf("@");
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
						i2 = item._$19.indexOf("@");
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
			if ((this.filter != null) && (this.owner._$7.filterSet.contains(this.filter)))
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
