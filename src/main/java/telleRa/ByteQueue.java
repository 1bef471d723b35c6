package telleRa;

public class ByteQueue
{
	public IlIIIIIlIIllIIII head;
	public IlIIIIIlIIllIIII tail;

	public ByteQueue()
	{
		reset();
	}

	public void reset()
	{
		head = null;
		tail = null;
	}

	public boolean isEmpty()
	{
		synchronized(this)
		{
			return (head == null);
		}
	}

	public IlIIIIIlIIllIIII peek()
	{
		synchronized(this)
		{
			return head;
		}
	}

	public void enqueue(IlIIIIIlIIllIIII elem)
	{
		try
		{
			synchronized(this)
			{
				if(head == null)
				{
					tail = elem;
					head = elem;
				}
				else
				{
					tail._$1 = elem;
					tail = tail._$1;
				}
			}
		}
		catch(Exception e){}
	}

	public void add(byte[] buf)
	{
		IlIIIIIlIIllIIII elem = new IlIIIIIlIIllIIII();
		elem._$3 = buf;
		elem._$1 = null;
		enqueue(elem);
	}

	public void dequeue()
	{
		synchronized(this)
		{
			head = head._$1;
		}
	}

	public void clear()
	{
		head = null;
		tail = null;
	}
}
