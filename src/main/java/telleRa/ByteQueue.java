/*
 * Implements a singly linked first-in, first-out queue of DataNode byte buffers: add wraps an
 * array and appends it at the tail, peek returns the head, and dequeue advances past it.
 */
package telleRa;

public class ByteQueue
{
	public DataNode head;
	public DataNode tail;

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

	public DataNode peek()
	{
		synchronized(this)
		{
			return head;
		}
	}

	public void enqueue(DataNode elem)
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
					tail.next = elem;
					tail = tail.next;
				}
			}
		}
		catch(Exception e){}
	}

	public void add(byte[] buf)
	{
		DataNode elem = new DataNode();
		elem.data = buf;
		elem.next = null;
		enqueue(elem);
	}

	public void dequeue()
	{
		synchronized(this)
		{
			// Only head moves here, so tail can keep pointing at a removed node. enqueue copes
			// with this because it resets both ends whenever head is null.
			head = head.next;
		}
	}

	public void clear()
	{
		head = null;
		tail = null;
	}
}
