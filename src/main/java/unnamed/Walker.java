/*
 * Moves a sprite in a straight line toward the map's point and reports when the box of its current
 * frame meets map hit box 3. The velocity is worked out once, on the first update that passes the
 * collision test, and is reused after that.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite that walks from its start position toward the map's target point
 * until it touches the map's bounds.
 */
public final class Walker {
	Sprite sprite;
	Player2 map;
	private Camera camera;
	private int posX;
	private int posY;
	private int speedDivisor;
	int layer;

	private boolean moving = false;
	private int dx = 0, dy = 0;
	int state = 0;

	public Walker(Player2 map, Camera camera, int posX, int posY, int layer) {
		this.camera = camera;
		sprite = new Sprite("/system/10/10.sp2", "/system/10/10");
		this.map = map;
		this.posX = posX;
		this.posY = posY;
		this.speedDivisor = 4;
		this.layer = layer;
		sprite.setOffset(this.posX, this.posY);
	}
	
	public final void draw(final Graphics g) {
		sprite.draw(g, camera.viewX, camera.viewY);
	}
	
	/**
	 * Returns true on contact, without moving or animating the sprite; otherwise it advances one
	 * frame and one step.
	 */
	public final boolean update() {			
		int[] collider;
		if (CollisionChecker.intersects(sprite.getMinX(sprite.getCurrentFrame())+sprite.offsetX, 
				sprite.getMinY(sprite.getCurrentFrame())+sprite.offsetY, 
				sprite.getWidth(sprite.getCurrentFrame()), sprite.getHeight(sprite.getCurrentFrame()), 
				(collider = map.getHitBox(3))[0], collider[1], 
				collider[2], collider[3])) {
			return true;
		}
		sprite.nextFrame();
		if  (!moving) {
			// Compute the per-step velocity once, aiming at the target point
			try {
				int x = this.posX, y = this.posY;
				short targetX = map.getX(), targetY = map.getY();
				int dxAbsolute = Math.abs(x-targetX);
				int dyAbsolute = Math.abs(y-targetY);
				
				int hypotenuse = (MathUtil.toInt(MathUtil.sqrt(MathUtil.toFixed(dxAbsolute * dxAbsolute + dyAbsolute * dyAbsolute))));
	        	
				// i is the number of steps. For a start of (0,0) and a target of (30,40),
				// hypotenuse 50 gives i of 12, so dx is 2 and dy is 3 after truncation. When
				// hypotenuse is under 4, i is 0 and the division throws, so moving stays false and
				// the next call tries again.
				int i = hypotenuse / speedDivisor;
				dxAbsolute = dxAbsolute / i;
				dyAbsolute = dyAbsolute / i;
	    		dx = (x > targetX)? -dxAbsolute : dxAbsolute;
				dy = (y > targetY)? -dyAbsolute : dyAbsolute;
				
				sprite.moveBy(dx, dy);
				this.posX += dx;
				this.posY += dy;
				
				moving = true;
			} catch (final Exception e) {
				
			}
		} else {
			sprite.moveBy(dx, dy);
			this.posX += dx;
			this.posY += dy;
		}
		return false;
	}
}
