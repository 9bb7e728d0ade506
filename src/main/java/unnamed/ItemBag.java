/*
 * Holds the player's items in a Vector capped at capacity entries, where categories 16 and above
 * stack up to 99 per entry. addStack first tops up existing matching stacks and then adds the item
 * itself as one new entry, with canAdd deciding beforehand whether anything fits. consume takes
 * amounts from the last matching unequipped entries backwards, and compact then merges partial
 * stacks. serialize writes a count byte followed by a length-prefixed Item.toBytes record per
 * entry, and deserialize appends entries read back in that form.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import rpg.Strings;

public final class ItemBag
implements Strings {
	private Vector items = new Vector(1);
	/**
	 * The maximum number of entries; addItem refuses to add past it.
	 */
	public byte capacity;

	public ItemBag(byte base) {
		capacity = base;
	}

	public final int size() {
		return items.size();
	}

	public final Item getItem(int index) {
		if (index < items.size() && index >= 0) {
			return (Item)items.elementAt(index);
		}
		return null;
	}

	public final int indexOfItem(Item item) {
		return items.indexOf(item);
	}

	/**
	 * Overwrites the item's quantity with amount, so callers pass the stack size they want.
	 */
	private boolean addItem(Item item, byte amount) {
		if (items.size() >= capacity) {
			return false;
		}
		item.quantity = amount;
		items.addElement(item);
		return true;
	}

	private final boolean matchesAt(byte class2, byte itemId, int index) {
		Item item;
		if ((item = getItem(index)) != null && item.category == class2 && item.type == itemId) {
			return true;
		}
		return false;
	}

	/**
	 * True when an entry is null or the bag is below capacity; for example, capacity 20 with 15
	 * entries is accepted at once.
	 */
	public final boolean canAdd(byte class2, byte itemId, int amount) {
		byte emptySlot = 0;
		int slotCount = items.size();
		int i = 0;
		while (true) {
			if (i >= slotCount) {
				emptySlot = slotCount < capacity ? (byte)(slotCount + 1) : -1;
				break;
			}
			if (items.elementAt(i) == null) {
				emptySlot = (byte)i;
				break;
			}
			++i;
		}
		if (emptySlot != -1) {
			return true;
		}
		if (!ItemBag.isStackable(class2)) {
			return false;
		}
		// no free slot: check whether existing stacks can take the amount
		int remaining = amount;
		int matchCount = items.size();
		int idx = 0;
		while (idx < matchCount) {
			if (matchesAt(class2, itemId, idx)) {
				byte have = 0;
				Item item;
				if ((item = getItem(idx)) != null) {
					have = item.quantity;
				}
				int space = 99 - have;
				if (remaining + have <= 99) {
					return true;
				}
				remaining -= space;
			}
			++idx;
		}
		return false;
	}

	/**
	 * Returns how many were added. A non-stackable item is added as one entry of quantity 1
	 * whatever amount is passed.
	 */
	public final int addStack(Item item, int amount) {
		if (!canAdd(item.category, item.type, amount)) {
			return 0;
		}
		if (!ItemBag.isStackable(item.category)) {
			this.addItem(item, (byte)1);
			return 1;
		}
		byte[] slots;
		byte class2 = item.category;
		byte type = item.type;
		int fillCount = 0;
		// Collects the bag indices of matching entries; it is sized by capacity because addItem
		// never lets the bag grow past it.
		byte[] found = new byte[capacity];
		int slotCount = items.size();
		byte z = 0;
		while (z < slotCount) {
			if (matchesAt(class2, type, z)) {
				found[fillCount++] = z;
			}
			++z;
		}
		byte[] result = new byte[fillCount];
		System.arraycopy(found, 0, result, 0, fillCount);
		slots = (fillCount == 0) ? null : result;
		if (slots != null) {
			int remaining = amount;
			int idx = 0;
			while (idx < slots.length) {
				byte currentAmount;
				Item currentItem;
				if ((currentAmount = (currentItem = getItem(slots[idx])).quantity) == 99) {
					++idx;
					continue;
				}
				int total = remaining + currentAmount;
				// With 30 remaining and a stack of 80, the total of 110 caps the stack at 99 and
				// leaves 11.
				currentItem.quantity = total > 99 ? (byte)99 : (byte)total;
				if ((remaining = total - currentItem.quantity) <= 0) {
					return amount;
				}
				++idx;
			}
			// A new entry takes at most 99 of the remainder.
			if (this.addItem(item, (byte)Math.min(remaining, 99))) {
				return amount - remaining + Math.min(remaining, 99);
			}
			return amount - remaining;
		}
		if (this.addItem(item, (byte)Math.min(amount, 99))) {
			return Math.min(amount, 99);
		}
		return 0;
	}

	/**
	 * Equipped entries are skipped. When too few are found it returns false, but what was found
	 * has still been taken.
	 */
	public final boolean consume(byte class2, byte itemId, int amount) {
		byte index = (byte)(items.size() - 1);
		// Walking backwards means an entry removed by reduceAmount does not shift the indices
		// still to visit.
		while (index >= 0) {
			Item item;
			if (matchesAt(class2, itemId, index) && !(item = (Item)items.elementAt(index)).isEquipped()) {
				int minUse = item.quantity < amount ? item.quantity : amount;
				reduceAmount(index, minUse);
				if ((amount -= minUse) <= 0) {
					compact();
					return true;
				}
			}
			--index;
		}
		compact();
		return false;
	}

	public final void reduceAmount(int index, int amount) {
		Item item;
		if ((item = getItem(index)) != null) {
			item.quantity = (byte)(item.quantity - amount);
			// An entry whose quantity reaches 0 or below is removed from the Vector.
			if (item.quantity <= 0) {
				removeAt(index);
			}
		}
	}

	public final void removeAt(int index) {
		items.removeElementAt(index);
	}

	public final void removeSpecialItems() {
		int idx = items.size() - 1;
		// Iterates from the end so that removals do not skip entries.
		while (idx >= 0) {
			Item item;
			if ((item = (Item)items.elementAt(idx)).category == 19) {
				items.removeElementAt(idx);
			}
			--idx;
		}
	}

	/**
	 * The item's category is compared against both class2 and itemId. Equipment only matches when
	 * its slot is below 0 and its level is at most minStack, and null is returned when nothing
	 * matches.
	 */
	public final byte[] findSlots(byte class2, byte itemId, boolean requireSpecial, byte minStack) {
		int fillCount = 0;
		int slotCount = items.size();
		byte[] result = new byte[slotCount];
		byte idx = 0;
		while (idx < slotCount) {
			Item targetItem;
			if ((targetItem = (Item)items.elementAt(idx)) != null && (targetItem.category == class2 || targetItem.category == itemId) && (!(targetItem instanceof Equipment) || ((Equipment)targetItem).slot < 0 && ((Equipment)targetItem).level <= minStack)) {
				result[fillCount] = idx;
				++fillCount;
			}
			++idx;
		}
		if (fillCount == 0) {
			return null;
		}
		byte[] slots = new byte[fillCount];
		System.arraycopy(result, 0, slots, 0, fillCount);
		return slots;
	}

	public final int countOf(byte class2, byte itemId) {
		return countMatching(class2, itemId, false);
	}

	/**
	 * Sums quantities over matching entries; with excludeEquipped, entries that are equipped are
	 * left out.
	 */
	public final int countMatching(byte class2, byte itemId, boolean excludeEquipped) {
		int total = 0;
		int i = 0;
		while (i < items.size()) {
			Item item;
			if ((!excludeEquipped || (item = (Item)items.elementAt(i)) == null || !item.isEquipped()) && (item = (Item)items.elementAt(i)) != null && item.category == class2 && item.type == itemId) {
				total += item.quantity;
			}
			++i;
		}
		return total;
	}

	/**
	 * Searches category 20 with type targetId and returns the first match in bag order, or null.
	 */
	public final Item findFirst(byte targetType, byte targetId) {
		byte matchClass = 20;
		int slotCount = items.size();
		byte idx = 0;
		byte foundIndex = -1;
		while (idx < slotCount) {
			if (matchesAt(matchClass, targetId, idx)) {
				foundIndex = idx;
				break;
			}
			++idx;
		}
		if (foundIndex == -1) {
			return null;
		}
		return (Item)items.elementAt(foundIndex);
	}

	public final byte[] serialize() {
		// The count and each record length are written as single bytes, so the format relies on
		// both fitting in a byte.
		byte count = (byte)items.size();
		DataOutputStream output = null;
		ByteArrayOutputStream result = null;
		try {
			result = new ByteArrayOutputStream();
			output = new DataOutputStream(result);
			output.writeByte(count);
			int idx = 0;
			while (idx < count) {
				Item item;
				if ((item = (Item)items.elementAt(idx)) == null) {
					output.writeByte(0);
				} else {
					byte[] raw = Item.toBytes(item);
					output.writeByte(raw.length);
					output.write(raw);
				}
				++idx;
			}
			byte[] bytes = result.toByteArray();
			try {
				output.close();
				result.close();
			}
			catch (IOException ignored) {}
			return bytes;
		}
		catch (IOException e) {
			try {
				if (output != null) {
					output.close();
				}
				if (result != null) {
					result.close();
				}
			}
			catch (IOException ignored) {}
			// On an IOException the streams are closed and null is returned.
			return null;
		}
		catch (Throwable t) {
			try {
				if (output != null) {
					output.close();
				}
				if (result != null) {
					result.close();
				}
			}
			catch (IOException ignored) {}
			throw t;
		}
	}

	/**
	 * Appends to the current contents without clearing them. A length byte of 0 marks an empty
	 * entry, and records that Item.fromBytes returns null for are dropped.
	 */
	public final void deserialize(byte[] data) {
		DataInputStream input = null;
		ByteArrayInputStream inner = null;
		try {
			inner = new ByteArrayInputStream(data);
			input = new DataInputStream(inner);
			byte count = input.readByte();
			int i = 0;
			while (i < count) {
				byte length;
				if ((length = input.readByte()) != 0) {
					byte[] chunk = new byte[length];
					input.read(chunk);
					Item item;
					if ((item = Item.fromBytes(chunk)) != null) {
						items.addElement(item);
					}
				}
				++i;
			}
			try {
				input.close();
				inner.close();
			}
			catch (IOException ignored) {}
		}
		catch (IOException e) {
			try {
				if (input != null) {
					input.close();
				}
				if (inner != null) {
					inner.close();
				}
			}
			catch (IOException ignored) {
			}
			// An IOException ends reading, and the items read so far are kept.
			return;
		}
		catch (Throwable t) {
			try {
				if (input != null) {
					input.close();
				}
				if (inner != null) {
					inner.close();
				}
			}
			catch (IOException ignored) {
			}
			throw t;
		}
	}

	/**
	 * Maps each of the 7 equipment slots to the bag index of the equipped item, or -1; the scan
	 * stops once all 7 slots are found.
	 */
	public final byte[] equippedSlots() {
		byte[] slots = new byte[7];
		int i = 0;
		byte found = 0;
		while (i < slots.length) {
			slots[i] = -1;
			++i;
		}
		int itemCount = items.size();
		byte idx = 0;
		while (idx < itemCount) {
			Item item;
			if ((item = (Item)items.elementAt(idx)) != null && item.isEquipped()) {
				slots[((Equipment)item).slot] = idx;
				if (++found >= 7) {
					return slots;
				}
			}
			++idx;
		}
		return slots;
	}

	private final void compact() {
		// merge partial stacks of the same item, then drop empty entries
		int idx = 0;
		while (idx < items.size() - 1) {
			Item maxEnd;
			Item source;
			int e;
			if ((source = (Item)items.elementAt(idx)) != null && ItemBag.isStackable(source.category) && source.quantity < 99) {
				e = idx + 1;
				while (e < items.size()) {
					// A later entry that fully fits is merged and removed without advancing e,
					// because removal shifts the next entry into index e.
					if ((maxEnd = (Item)items.elementAt(e)) != null && maxEnd.category == source.category && maxEnd.type == source.type) {
						if (source.quantity + maxEnd.quantity <= 99) {
							source.addAmount(maxEnd.quantity);
							removeAt(e);
							continue;
						}
						// Otherwise the source is filled to 99 and the rest stays behind; stacks
						// of 60 and 50 become 99 and 11.
						byte needed = (byte)(99 - source.quantity);
						source.addAmount(needed);
						maxEnd.quantity = (byte)(maxEnd.quantity - needed);
						++e;
						continue;
					}
					++e;
				}
			}
			++idx;
		}
		int count = 0;
		int i = items.size() - 1;
		// Null entries are removed from the end backwards so that indices stay valid.
		while (i >= 0) {
			Item toDel;
			if ((toDel = (Item)items.elementAt(i)) == null) {
				items.removeElementAt(i);
			} else {
				++count;
			}
			--i;
		}
	}

	private static boolean isStackable(byte class2) {
		if (class2 >= 16) {
			return true;
		}
		return false;
	}
}
