/*
 * Loads and plays a frame-based animation. The constructor parses a binary data file into region,
 * frame and action tables, and loads the image either as one sheet (imageName.png) or as
 * per-region images from PngFrames. It shares both through ResourceLoader's maps with reference
 * counts. Playback state is actionIndex, frameIndex and frameTimer: nextFrame or advance steps
 * through frames by their durations, while playAction with tick runs an action for its total
 * duration and then switches to another. draw renders every part of the current frame at its base
 * position shifted by the offset, and release gives the shared data back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
	private Image sheet = null;
	
	/**
	 * Per-region images, indexed by region id, used when no single sheet exists.
	 */
	private Image[] frames = null;

	/**
	 * Four shorts per region: x, y, width and height within the sheet.
	 */
	private short[] regions = null;

	/**
	 * Per frame: [0] length, [1] part count, [2] entity count, [3] point count, [4..7] min Y, max
	 * Y, min X, max X, then 4 shorts per part, 5 per entity and 3 per point. These are the cached
	 * arrays, shared with every Sprite of the same dataPath.
	 */
	public short[][] frameData = null;

	short[][] actions = null; // 每个动作：[0]长度 [1]帧数 [2]参数 [3]后台标志，其后每帧两项：帧编号、帧播放时间

	public short frameIndex = 0; // 当前帧索引
	public short actionIndex = 0; // 当前动作索引

	private short frameTimer = 0; // 当前帧播放时间

	private boolean fromFrames = false;
	
	private int nextAction;

	public String dataPath = null;
	public String imageName = null;

	private CollisionChecker helper = new CollisionChecker();
	private PngFrames loader = null;
	
	public int offsetX;
	public int offsetY;
	
	/**
	 * Ticks left in the action started by playAction. When it reaches zero, tick switches to
	 * nextAction.
	 */
	private int holdTicks = 0;
	private ResourceLoader cache = new ResourceLoader();

	public Sprite(String dataPath, String imageName) {
		try {
			this.dataPath = dataPath;
			this.imageName = imageName;
			// Only used to test whether a single sheet exists. Without it, images come from
			// PngFrames by name.
			InputStream sheetStream = getClass().getResourceAsStream(this.imageName + ".png");
			if (sheetStream != null){
				sheetStream.close();
				fromFrames = false;
			}else{
				fromFrames = true;
			}
			// SP3 文件
			boolean isSP3 = false;
			// An sp3 path gives entity and point records one extra leading short. Other files
			// leave that slot at 0.
			if (dataPath.indexOf("sp3") != -1)
				isSP3 = true;
			// 先查看动画数据是否已经加载过
			if (!ResourceLoader.animations.containsKey(dataPath)) { // 不包含，则增引用计数并生成新动画纹理数据
				// 缓动画数据
				cache.loadData(dataPath);
				AnimationData data = new AnimationData(this);
				DataInputStream input;
				input = new DataInputStream(getClass().getResourceAsStream(
						dataPath));
				input.readInt(); // 文件头
				input.readByte(); // 未使用
				input.readByte(); // 未使用
				// 读取帧区域数据
				int regionCount = input.readInt();
				data.regions = new short[(regionCount << 2)];
				for (int i = 0; i < regionCount; ++i) {
					data.regions[(i << 2)] = input.readShort(); // 区域X坐标
					data.regions[(i << 2) + 1] = input.readShort(); // 区域Y坐标
					data.regions[(i << 2) + 2] = input.readShort(); // 区域Width
					data.regions[(i << 2) + 3] = input.readShort(); // 区域Height
				}
				// 读取纹理数据
				int frameCount = input.readInt();
				data.frameData = new short[frameCount][];
				for (int i = 0; i < frameCount; ++i) {
					int parts = input.readInt();
					int entity = input.readInt();
					int point = input.readInt();
					// Example: 2 parts, 1 entity and 1 point give 8 + 8 + 5 + 3 = 24 shorts.
					int nameLength = 8 + (parts << 2) + (entity * 5)
							+ (point * 3);
					data.frameData[i] = new short[nameLength]; // 纹理长度
					data.frameData[i][0] = (short) nameLength;
					data.frameData[i][1] = (short) parts;
					data.frameData[i][2] = (short) entity;
					data.frameData[i][3] = (short) point;
					data.frameData[i][4] = input.readShort(); // 最小Y坐标
					data.frameData[i][5] = input.readShort(); // 最大Y坐标
					data.frameData[i][6] = input.readShort(); // 最小X坐标
					data.frameData[i][7] = input.readShort(); // 最大X坐标
					int pos = 8;
					for (int j = 0; j < parts; ++j, pos += 4) {
						data.frameData[i][pos] = input.readShort(); // 区域ID
						data.frameData[i][pos + 1] = input.readShort(); // 渲染基准X
						data.frameData[i][pos + 2] = input.readShort(); // 渲染基准Y
						data.frameData[i][pos + 3] = input.readShort(); // 渲染动作(翻转)
					}
					for (int j = 0; j < entity; ++j, pos += 5) {
						if (isSP3)
							data.frameData[i][pos] = input.readShort();
						data.frameData[i][pos + 1] = input.readShort();
						data.frameData[i][pos + 2] = input.readShort();
						data.frameData[i][pos + 3] = input.readShort();
						data.frameData[i][pos + 4] = input.readShort();
					}
					for (int j = 0; j < point; ++j, pos += 3) {
						if (isSP3)
							data.frameData[i][pos] = input.readShort();
						data.frameData[i][pos + 1] = input.readShort();
						data.frameData[i][pos + 2] = input.readShort();
					}
				}
				// 读取动画数据
				int actions = input.readInt();
				data.actions = new short[actions][];
				for (int i = 0; i < actions; ++i) {
					int frames = input.readInt();
					byte loop;
					// Only loop value 1 is accepted. Any other value throws, and the constructor
					// passes it on before the data is cached or assigned.
					if ((loop = input.readByte()) != 1)
						throw new Exception("action paramter error\n");
					// Example: 3 frames give 4 + 6 = 10 shorts.
					int nameLength = 4 + (frames << 1);
					data.actions[i] = new short[nameLength]; // 动画长度
					data.actions[i][0] = (short) nameLength;
					data.actions[i][1] = (short) frames;
					data.actions[i][2] = (short) loop;
					// draw skips any action whose slot 3 is nonzero.
					data.actions[i][3] = (short) input.readInt();
					int pos = 4;
					for (int j = 0; j < frames; ++j, pos += 2) {
						data.actions[i][pos] = input.readShort(); // 帧编号
						data.actions[i][pos + 1] = input.readShort(); // 帧播放时间
					}
				}
				input.close();
				// The data is put in animations only after a full parse, so a failed read leaves
				// no entry there.
				ResourceLoader.animations.put(dataPath, data);
				this.regions = data.regions;
				this.frameData = data.frameData;
				this.actions = data.actions;
			} else { // 包含已加载动画数据，则引用计数+1
				// 引用计数+1
				ResourceLoader.addRef(1, dataPath);
				// 直接从缓存获取
				this.regions = ((AnimationData) ResourceLoader.animations.get(dataPath)).regions;
				this.frameData = ((AnimationData) ResourceLoader.animations.get(dataPath)).frameData;
				this.actions = ((AnimationData) ResourceLoader.animations.get(dataPath)).actions;
			}
			// 动画纹理
			if (fromFrames){
				if (!ResourceLoader.images.containsKey(this.imageName)) { 
					this.loader = new PngFrames();
					this.loader.load(this.imageName);
					cache.loadImages(this.imageName);
					frames = new Image[this.loader.frameCount];
					// Loading stops at the first null frame and leaves the rest of the array null,
					// and this same array is then handed to later sprites.
					for (int i = 0; i < this.loader.frameCount; ++i) {
						this.frames[i] = this.loader.getFrame(i);
						if (this.frames[i] != null)
							;
						else
							break;
					}
					ResourceLoader.images.put(this.imageName, frames);
					this.loader = null;
				}else{
					ResourceLoader.addImageRef(1, this.imageName);
					frames = (Image[]) ResourceLoader.images.get(this.imageName);
				}	
			}else{
				System.out.println("m_ImgName="+this.imageName);
				if (!ResourceLoader.images.containsKey(this.imageName + ".png")) { 
					cache.loadImages(this.imageName + ".png");
					this.sheet = Image.createImage(this.imageName + ".png");
					ResourceLoader.images.put(this.imageName + ".png", sheet);
				} else {
					this.sheet = (Image) ResourceLoader.images.get(this.imageName +  ".png");
					ResourceLoader.addImageRef(1, this.imageName +  ".png");
				}
			}
		} catch (Exception e) {
			// Every load failure surfaces as a RuntimeException carrying only the original
			// exception's text.
			throw new RuntimeException(e.toString());
		}
	}

	public final void setFrameDuration(int actionIndex, int frameIndex,
			int DURN, short duration) {
		// This writes into the cached action array, so the change shows in every Sprite built from
		// the same dataPath.
		this.actions[actionIndex][4 + (frameIndex << 1) + 1] = duration; // 帧播放时间
	}

	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public final void moveBy(int x, int y) {
		offsetX += x;
		offsetY += y;
	}

	public final void draw(Graphics graphics, int posX, int posY) {
		// 如果此动作为非后台运行动作，执行绘图
		if (actions[actionIndex][3] == 0) {
			short frame = getCurrentFrame();
			int referenceX = posX, referenceY = posY;
			// (-1, -1) is taken as no reference point, the same as (0, 0).
			if (referenceX == -1 && referenceY == -1) {
				referenceX = 0;
				referenceY = 0;
			}
			short i = 0;
			int posx = 0, posy = 0, width = 0, height = 0;
			int leap = 0;
			int transform = 0;
			short image = 0;
			short regionCount = frameData[frame][1];
			int offset = 8;
			for (i = 0; i < regionCount; ++i, offset += 4) {
				image = frameData[frame][offset]; // image index
				// Example: base x 10, offsetX 5 and reference x 3 draw the part at x 12.
				posx = frameData[frame][offset + 1] + offsetX - referenceX; // draw
																			// location
				posy = frameData[frame][offset + 2] + offsetY - referenceY; // draw
																			// location
				transform = frameData[frame][offset + 3];
				leap = (image << 2);

				int srcX = regions[leap];
				int srcY = regions[leap + 1];
				width = regions[leap + 2];
				height = regions[leap + 3];
				// Per-region images are drawn whole from (0, 0), so the region's x and y only
				// matter for the sheet.
				if (fromFrames)
					Sprite.drawRegion(graphics, frames[image], 0, 0, width, height, transform, posx, posy);
				else
					Sprite.drawRegion(graphics, sheet, srcX, srcY, width, height, transform, posx, posy);
			}

		}
	}
	
	/**
	 * Counts down holdTicks set by playAction. On the tick it reaches zero, the sprite switches to
	 * nextAction, starting from its frame 0.
	 */
	public final void tick(){
	    if (holdTicks != 0 && holdTicks > 0)
	    {
	    	holdTicks--;
	      if(holdTicks == 0)
	        setAction(nextAction);
	    }
	}
	
	public final void nextFrame() {
		// frameTimer is compared before it is incremented. With duration 3, the first frame after
		// setAction lasts 4 calls (timer 0 to 3), and later frames last 3 calls because the reset
		// value is 1. Duration 0 moves on every call, and the frame wraps to 0 after the last one.
		if (frameTimer++ >= getCurrentDuration()) {
			frameTimer = 1;
			if (++frameIndex >= getFrameCount())
				frameIndex = 0;
		}
	}

	/**
	 * With released false, it moves to the next frame on every call. With true, it waits like
	 * nextFrame. It returns whether the frame changed.
	 */
	protected final boolean advance(boolean released) { 
		if ((frameTimer++ < getCurrentDuration() && released)) {
			return false;
		}
		frameTimer = 1;
		if (++frameIndex >= getFrameCount())
			frameIndex = 0;
		return true;
	}

	public final short getActionIndex() {
		return actionIndex;
	}

	public final short getFrameCount() {
		// An out-of-range actionIndex is pulled down to the last action, and the field itself is
		// changed.
		if (actionIndex >= actions.length) {
			actionIndex = (short) (actions.length - 1);
		}
		return actions[actionIndex][1];
	}
	
	public final short getCurrentFrame() {
		if (actionIndex >= actions.length) {
			actionIndex = (short) (actions.length - 1);
		}
		// Frame ids sit at slot 4 + 2 * frameIndex, and each frame's duration is in the next slot.
		return actions[actionIndex][4 + (frameIndex << 1)];
	}
	
	private short getCurrentDuration() {
		if (actionIndex >= actions.length) {
			actionIndex = (short) (actions.length - 1);
		}
		return actions[actionIndex][4 + (frameIndex << 1) + 1];
	}

	public final short getPointIndex(int frameIndex, int pointIndex) {
		short parts = frameData[frameIndex][1];
		short entity = frameData[frameIndex][2];
		short point = frameData[frameIndex][3];
		if (pointIndex >= point) {
			// The exception for an index past the point count is caught at once, so the read below
			// still runs.
			try {
				throw new Exception("动画：" + dataPath + " 第" + frameIndex + " 帧，参考点共："
						+ point + " <= " + pointIndex + " 数组越界。");
			} catch (Exception e) {
			}
		}
		// Points follow the parts and entities, and slot 0 of each point is the sp3-only field.
		// Example: 2 parts and 1 entity put point 0 at 8 + 8 + 5 = 21.
		return frameData[frameIndex][8 + (parts << 2) + (entity * 5)
				+ (pointIndex * 3)];
	}

	public final short getPointX(int frameIndex, int pointIndex) {
		short parts = frameData[frameIndex][1];
		short entity = frameData[frameIndex][2];
		short point = frameData[frameIndex][3];
		if (pointIndex >= point) {
			try {
				throw new Exception("动画：" + dataPath + " 第" + frameIndex + " 帧，参考点共："
						+ point + " <= " + pointIndex + " 数组越界。");
			} catch (Exception e) {
			}
		}
		return frameData[frameIndex][8 + (parts << 2) + (entity * 5)
				+ (pointIndex * 3) + 1];
	}

	public final short getPointY(int frameIndex, int pointIndex) {
		short parts = frameData[frameIndex][1];
		short entity = frameData[frameIndex][2];
		short point = frameData[frameIndex][3];
		if (pointIndex >= point) {
			try {
				throw new Exception("动画：" + dataPath + " 第" + frameIndex + " 帧，参考点共："
						+ point + " <= " + pointIndex + " 数组越界。");
			} catch (Exception e) {
			}
		}
		return frameData[frameIndex][8 + (parts << 2) + (entity * 5)
				+ (pointIndex * 3) + 2];
	}

	public final short getMinX(int frameIndex) {
		return frameData[frameIndex][6];
	}

	public final short getMinY(int frameIndex) {
		return frameData[frameIndex][4];
	}

	public final short getWidth(int frameIndex) {
		// Bounds are stored as min Y, max Y, min X and max X in slots 4 to 7, so width is slot 7
		// minus slot 6.
		return (short)(frameData[frameIndex][7] - frameData[frameIndex][6]);
	}

	public final short getHeight(int frameIndex) {
		return (short)(frameData[frameIndex][5] - frameData[frameIndex][4]);
	}

	/**
	 * Entity getters read slots 0 to 4 of the entity record, where slot 0 is the sp3-only field.
	 * Index, width and height throw on a bad part, while getPartX and getPartY return 0.
	 */
	public final int getPartIndex(int frame, int part) {
		int v = 0;
		if (part < 0 || part >= frameData[frame][2]) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			int pos = 8;
			v = frameData[frame][1];
			pos += (v << 2);
			pos += (part * 5);
			v = frameData[frame][pos];
		}
		return v;
	}

	public final int getPartX(int frame, int part) {
		int v = 0;
		if (part < 0 || part >= frameData[frame][2]) {
			v = 0;
		} else {
			int pos = 8;
			v = frameData[frame][1];
			pos += (v << 2);
			pos += (part * 5);
			v = frameData[frame][pos + 1];
		}
		return v;
	}

	public final int getPartY(int frame, int part) {
		int v = 0;
		if (part < 0 || part >= frameData[frame][2]) {
			v = 0;
		} else {
			int pos = 8;
			v = frameData[frame][1];
			pos += (v << 2);
			pos += (part * 5);
			v = frameData[frame][pos + 2];
		}
		return v;
	}

	public final int getPartWidth(int frame, int part) {
		int v = 0;
		if (part < 0 || part >= frameData[frame][2]) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			int pos = 8;
			v = frameData[frame][1];
			pos += (v << 2);
			pos += (part * 5);
			v = frameData[frame][pos + 3];
		}
		return v;
	}

	public final int getPartHeight(int frame, int part) {
		int v = 0;
		if (part < 0 || part >= frameData[frame][2]) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			int pos = 8;
			v = frameData[frame][1];
			pos += (v << 2);
			pos += (part * 5);
			v = frameData[frame][pos + 4];
		}
		return v;
	}

	private static void drawRegion(Graphics graphics, Image image, int pX,
			int pY, int width, int height, int transform, int posX, int posY) {
		graphics.drawRegion(image, pX, pY, width, height, transform, posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	public final void setAction(int index) {
		// Resets frame and timer so the new action starts at its first frame. The getters pull an
		// index past the last action back to the last one.
		frameTimer = (frameIndex = 0);
		actionIndex = (short) index;
	}
	
	/**
	 * Leaves actionIndex alone and restarts the timer for the given frame.
	 */
	public final void setFrame(int index) {
		frameTimer = 0;
		frameIndex = (short) index;
	}
	
	public final void playAction(int index, int loops, int nextAction) {
		this.nextAction = nextAction;
		this.setAction(index);
		// Runs once for the action's total duration, which tick then counts down.
		holdTicks = 1 * getActionDuration(index);
	}
	
	/**
	 * Also true before any playAction, since holdTicks starts at 0.
	 */
	public final boolean isFinished() {
		if (holdTicks == 0)
			return true;
		return false;
	}
	
	/**
	 * Zero durations count as 1. Example: durations 0, 3 and 2 give 6.
	 */
	public final int getActionDuration(int actionIndex) {
		int i;
		int v = 0;
		for (i = 0; i < actions[actionIndex][1]; i++) {
			if (actions[actionIndex][4 + (i << 1) + 1] == 0)
				v += 1;
			else
				v += actions[actionIndex][4 + (i << 1) + 1];
		}
		return v;
	}
	
	public final int getActionFrameCount(int index) {
		int v = 0;
		// Returns 0 for an index past the last action instead of throwing.
		if (actions.length <= index)
			v = 0;
		else
			v = actions[index][1];
		return v;
	}

	public final int getPartCount(int frame) {
		return frameData[frame][2];
	}

	public final int getPointCount(int frame) {
		return frameData[frame][3];
	}
	
	/**
	 * A count of 1 is treated as this sprite being the last user, so the map entry is dropped
	 * before the decrement. Both the frame-list key and the .png key are released, because the
	 * constructor registered only one of them.
	 */
	public final void release() {
		if (ResourceLoader.dataRefCount(dataPath) == 1) {
			ResourceLoader.animations.remove(dataPath);
		}
		ResourceLoader.addRef(-1, dataPath);

		if (ResourceLoader.imageRefCount(imageName) == 1) {
			ResourceLoader.images.remove(imageName);
		}
		ResourceLoader.addImageRef(-1,imageName);
		
		if (ResourceLoader.imageRefCount(imageName + ".png") == 1) {
			ResourceLoader.images.remove(imageName + ".png");
			ResourceLoader.addImageRef(-1,imageName + ".png");
		}else{
			ResourceLoader.addImageRef(-1,imageName + ".png");
		}
		
		// All fields are cleared, so any later draw or getter on this sprite throws
		// NullPointerException.
		loader = null;
		sheet = null;
		frames = null;
		regions = null;
		frameData = null;
		actions = null;
		dataPath = null;
		imageName = null;
	}
}
