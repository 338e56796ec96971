package gui.helper;

import java.awt.Point;

/**
 * Line segment stored as slope m and intercept n; for vertical lines m holds the x value instead.
 */
public class Line {
	
	private int endY;
	private int endX;
	private int startX;
	private int startY;
	private double n, m;
	private boolean yParallel;
	
	
	public Line(int startX, int startY, int endX, int endY){
		this.startX = startX; this.startY = startY;
		this.endX = endX; this.endY = endY;
		// check if the end of line has the same x as the start
		if (this.endX == this.startX){
			// line is y-axis parallel, m holds its x value
			yParallel = true;
			m = this.startX;
		}
		else{
			yParallel = false;
			m = (this.endY - this.startY) / (double)(this.endX - this.startX);
			n = this.startY - m * this.startX;
		}
		
	}

	public Point getIntersection(Line line) {
		// if both lines are parallel there is no intersection; for y-axis parallel lines m is no slope
		if (yParallel == line.getYParallel() && (yParallel || this.m == line.getM())) return null;
		double x = 0, y = 0;
		// one is y-axis parallel
		if (yParallel){
			// our required value of x is just the constant 
			x = this.m;
			// y can be calculated by the resulting x
			y = line.getM() * x + line.getN();
		}
		// the other one is y-axis parallel
		else if (line.getYParallel()){
			// the required x is the parallel one
			x = line.getM();
			// and y can also easily be calculated
			y = this.m * x + this.n;
		}
		// neither lines are parallel
		else {
			// just make the value of x equal and round it
			x = (line.getN() - this.n) / (this.m - line.getM()); 
			// x is rounded before y is computed, so y lies on this line at the rounded x.
			x = Math.round(x);
			// and calculate y for this value
			y = this.m * x + this.n;
		}
		// return the point if it lies within this line's interval
		if (isOnThisLine(x,y)){
			return new Point((int)Math.round(x), (int)Math.round(y));
		} else return null;
		
	}

	// check if a certain point is on this line (in the interval)
	private boolean isOnThisLine(double x, double y) {
		// Start and end may lie either way round on both axes.
		if (x >= Math.min(startX, endX) && x <= Math.max(startX, endX)
				&& y >= Math.min(startY, endY) && y <= Math.max(startY, endY)) return true;
		else return false;
	}

	private boolean getYParallel() {
		return yParallel;
	}

	public double getN() {
		return n;
	}

	public double getM() {
		return m;
	}
	
	public double getAngle(){
		// For a vertical line m is an x position, not a slope, so its angle is pi/2.
		double angle = yParallel ? Math.PI / 2 : Math.atan(m);
		// add pi
		if (angle < -1*Math.toRadians(1)) angle = angle + Math.PI;
		// if start y is the same as end y return the correct angle
		if (startY == endY){
			// if start x is smaller than end x return the angle, otherwise angle + pi
			if (startX < endX) return angle;
			else  return angle+ Math.PI;
		}
		// Lines pointing upward in screen coordinates get pi added, giving the full direction from
		// start to end.
		if (startY > endY){
			// return angle + pi
			return angle+ Math.PI;
		}
		else return angle;
	}

	public double f(double x){
		return x*m + n; 
	}

	public int getStartX() {
		return startX;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}
	
}
