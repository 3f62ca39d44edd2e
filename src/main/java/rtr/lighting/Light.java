package rtr.lighting;

/**
 * A light on a tile: radius is its reach in tiles, intensity its strength at its own tile. The
 * owner moves it along with itself through setLightX/setLightY.
 */
public class Light {
	
	private int lightX, lightY;
	private byte radius;
	private byte intensity;
	
	public Light(int tileX, int tileY, byte radius, byte intensity) {
		this.lightX = tileX;
		this.lightY = tileY;
		this.radius = radius;
		this.intensity = intensity;
	}
	
	public void setLightX(int tileX) {
		lightX = tileX;
	}
	
	public void setLightY(int tileY) {
		lightY = tileY;
	}
	
	public int getLightX() {
		return lightX;
	}
	
	public int getLightY() {
		return lightY;
	}
	
	public byte getRadius() {
		return radius;
	}
	
	public byte getIntensity() {
		return intensity;
	}
	
}
