// Something a character carries into a level. Only active items count towards its figures.
public final class Item {
	// By type 0-5: what an item adds to the best score.
	private static final int[] scoreValues = { 50, 80, 120, 160, 200, 300 };
	// By type 0-5 and level 0-3: what an item costs.
	private static final int[][] prices = {
		{ 400, 800, 1200, 1600 },
		{ 600, 1200, 1800, 2400 },
		{ 800, 1600, 2400, 3200 },
		{ 1000, 2000, 3000, 4000 },
		{ 1200, 2400, 3600, 4800 },
		{ 1500, 3000, 4500, 6000 },
	};
	private final int type;
	private final int level;
	private final boolean active;

	public Item(final int type, final int level, final boolean active) {
		this.type = type;
		this.level = level;
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	public int getType() {
		return this.type;
	}

	public int getLevel() {
		return this.level;
	}

	public static int getScoreValue(final int type) {
		return Item.scoreValues[type];
	}

	public static int getPrice(final int type, final int level) {
		return Item.prices[type][level];
	}
}
