/*
 * Base type of every entity; it makes them Serializable so they can travel in a Bundle.
 */
package galtenor.bodong.com.entiy;

import java.io.Serializable;

//实体基类
public class Entity implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not derive one from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
}
