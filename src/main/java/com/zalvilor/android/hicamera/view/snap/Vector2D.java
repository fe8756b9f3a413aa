package com.zalvilor.android.hicamera.view.snap;

import java.io.Serializable;
import java.util.List;

/**
 * 2D vector class with double number precision used for geometric calculations.
 */
public class Vector2D implements Serializable { 
	private static final long serialVersionUID = -1844534518528011982L;
	protected double x;  
  protected double y;  
    
  /** Creates a new instance of Vector2D */  
  public Vector2D(double val)
  {  
      this(val, val);
  }  
  
   /** Creates a new instance of Vector2D */  
  public Vector2D()
  {  
      this(0,0);
  }  
    
  /** Creates a new instance of Vector2D */  
  public Vector2D(double x, double y)  
  {  
    this.x = x;  
    this.y = y;  
  }  
    
  /** 
   * Creates a copy of the given vector.
   * */  
  public Vector2D(Vector2D pt)  
  {  
    x = pt.x;  
    y = pt.y;  
  }  
    
  /** 
   * Adds the components of pt to this vector.
   * @param pt 
   * */  
  public void add(Vector2D pt)
  {  
    this.x += pt.x;  
    this.y += pt.y;  
  }  

   public void add(double _x, double _y)
  {  
	x += _x;
	y += _y;
  }
  
  public double[] toArray()
  { 
    double[] arr = { x, y };
    return arr;   
  } 

  public void set(double xx, double yy)
  { 
    x = xx;
    y = yy; 
  } 

  public boolean equals(Object o)  
  {  
    if ( o instanceof Vector2D ) 
    {
      Vector2D cp = (Vector2D)o;  
      if ( cp.x == x && cp.y == y )
          return true;
    }
    return false;
  }  

  /**
   * The sum is truncated toward zero, so equal vectors always hash alike, but (1, 2) and (2, 1)
   * both give 3. equals compares exactly, so 0.0 and -0.0 match and NaN components never do.
   */
  public int hashCode()
  {  
    return (int)(x+y);
  }  

  public void setX(double val)
  {  
	  x = val;
  }

  public void setY(double val)
  {  
	  y = val;
  }
    
  public double getX()
  {  
 	return x;
  }

  public double getY()
  {  
 	return y;
  }

  public int getIntX()
  {  
 	return (int)x;
  }

  public int getIntY()
  {  
 	return (int)y;
  }
    
  public Object clone()
  { 
    return new Vector2D(x, y); 
  } 

  public void set(Vector2D v)
  {
    setComponents(v.getX(), v.getY());
  }

  public void set(float X, float Y) {x = X; y = Y;}

  public void setComponents(double X, double Y) {x = X; y = Y;}


  /**
   * Changes this vector and returns it, like addSelf, subtractSelf and scaleSelf. plus, minus and
   * times return new vectors instead.
   */
  public Vector2D negate() {x = -x; y = -y; return this;}

  /**
   * Returns float precision; magnitude returns the same length as a double.
   */
  public float length() {
    return (float)Math.sqrt(x*x + y*y);
  }

  /** Returns the squared length of the vector. */
  public double lengthSquared() {
    return x*x + y*y;
  }
  
  /** 
   * Returns the vector sum of this vector and another.
   * @param v
   * @return
   */
  public Vector2D plus(Vector2D v)
  {
	  double x1 = x+v.x;
	  double y1 = y+v.y;
	  return new Vector2D(x1, y1);
  }
  /** 
    * Adds another vector to this one and returns this vector.
    * @param v
    * @return
    */
  public Vector2D addSelf( Vector2D v )
  {
	  this.x += v.x;
	  this.y += v.y;
	  return this;
  }
    
  /**
   * An empty list gives (0, 0).
   */
  public static Vector2D sumAll(List<Vector2D> Vector2Ds)
  {
    Vector2D sum = new Vector2D(0,0);
    for(Vector2D v : Vector2Ds)
          sum.addSelf(v);
    return sum;
  }

	  /**
	   * v1 is copied first, so neither argument changes.
	   */
	  public static Vector2D add(Vector2D v1, Vector2D v2)
	  {
	    return new Vector2D(v1).addSelf(v2);
	  }
  
  /**
   * An empty list returns (0, 0) instead of dividing by zero.
   */
  public static Vector2D average(List<Vector2D> Vector2Ds)
  {
    int n = Vector2Ds.size();
    if(n!=0)
    {
      Vector2D sum = sumAll(Vector2Ds);
      sum.scaleSelf(1.0/(double)n);
      return sum;
    }    
    return new Vector2D(0,0);
  }

  /** 
   * Subtracts another vector from this one and returns this vector.
   * @param v
   * @return
   */
  public Vector2D subtractSelf( Vector2D v )  
  {
    x -= v.getX();  
    y -= v.getY();  
    return this;  
  }

  public Vector2D minus(Vector2D v)  
  {
	  double xx = x - v.x;
	  double yy = y - v.y;
	  return new Vector2D(xx, yy);
  }


  /** 
   * Returns the inner ("dot" / scalar) product of two vectors.
   * @param v
   * @return
   */
  public double dot(Vector2D v) {
      return x * v.x + y * v.y;
  }




  public static double dot(Vector2D v1,Vector2D v2)
  {     
	  return v1.dot(v2);
  }

 
  /**
   * The z part of the 3D cross product: (1, 0) x (0, 1) = 1. Positive means v turns
   * counterclockwise from this when y points up.
   */
  public double cross(Vector2D v)
  {
	  return x * v.y - y * v.x;
  }

  /**
   * This vector's angle minus v's, in radians, not wrapped. For example, this (0, 1) and v (1, 0)
   * give π/2, and the result can be anywhere in (-2π, 2π).
   */
  public double angleBetween(Vector2D v)
  {
	  return Math.atan2(y, x) - Math.atan2(v.y, v.x);
  }

 
  public Vector2D times( double f )
  {
	return new Vector2D(x * f, y * f);
  }

  public double dotProduct(Vector2D v)
  {
	return v.x * x + v.y * y;
  }
  
   /** 
   * Multiplies a vector by a constant factor.
   * @param f
   * @return
   */
  public Vector2D scaleSelf( double f )
  {  
    x *= f;
    y *= f;
    return this;  
  }
    
    
  /** 
   * Returns a new vector obtained by normalizing a vector.
   */
  public Vector2D normalized() 
  {
	  // A zero vector gives NaN components, because both divisions are 0/0.
	  double len = Math.sqrt(dotProduct(this));
	  return new Vector2D(x/len, y/len);
  }
    
  /** 
    * Returns the magnitude, or euclidean length, of a two-component vector.
    */
  public double magnitude()
  {  
	  return Math.sqrt(dotProduct(this));
  }
    
   /** 
    * Calculates the squared distance between two points.
    * @param v
    * @return
    */
  public double distanceSquared(Vector2D v) 
  {  		
    double dx = v.getX()-getX();  
    double dy = v.getY()-getY();  
    return dx*dx + dy*dy;  
  }  
    
  /** 
    * Calculates the distance between two points.
    * @param v
    * @return
    */
  public double distance(Vector2D v)
  {  
    return Math.sqrt(distanceSquared(v));
  }  

  /** 
   * Returns the component-wise product of this vector and v.
   * @param v
   * @return
   */
  public Vector2D multiply(Vector2D v)  
  {  
	  double xx = x * v.x;
	  double yy = y * v.y;
    return new Vector2D(xx, yy); 
  }  

  /** 
   * 判断该点是否在以v为中心、半边长为refdis的方框内
   * 
   * @param v
   * @param refdis
   * @return
   */
  public boolean isWithin(Vector2D v, double refdis)
  {
    // The comparisons are strict, so a point on the box edge is outside. For example, v (0, 0),
    // refdis 1 and this (1, 0) give false.
    return v.getX()-refdis < x && v.getX()+refdis > x
            && v.getY()-refdis < y && v.getY()+refdis > y ;  
  }
  
  /**
   * 向量相减
   * @param v1
   * @param v2
   * @return
   */
  public static Vector2D minus(Vector2D v1,Vector2D v2)
  {
    return new Vector2D(v1).subtractSelf(v2);
  }

  /**
   * Turns this vector into its right perpendicular (y, -x).
   */
  public void perpendicularSelf()
  {
	  set(y, -x);  
  }

  /**
   *   
   * @return the perpendicular to the left 
   */
  public static Vector2D perpendicularLeft(Vector2D v)
  {  
    return new Vector2D(-v.y, v.x);  
  }

  /**
   *   
   * @return the perpendicular to the right 
   */
  public static Vector2D perpendicularRight(Vector2D v)
  {  
    return new Vector2D(v.y, -v.x);  
  }

  /**
  * 
  * @return dot product
  */
  public static double dot2(Vector2D v1, Vector2D v2)
  {  
    return v1.dot(v2);  
  }  
  
  public static Vector2D times(Vector2D v, double f)
  {  
    return new Vector2D(v).scaleSelf(f);
  }  
  

	@Override
    public String toString() {
    
		StringBuffer sb = new StringBuffer();
		sb.append("[Vector2D"); 
		sb.append(" x:"); 
		sb.append(x); 	
		sb.append(" y:"); 
		sb.append(y); 
		sb.append("]"); 
		return sb.toString();
    }	
    
}
