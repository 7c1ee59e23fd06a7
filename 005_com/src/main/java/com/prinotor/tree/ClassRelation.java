package com.prinotor.tree;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A required superclass or interface, compared against class files by internal name.
 */
public class ClassRelation<C>
{


	/**
	 * Returns a fixed-size list of the elements specified in the parameter.
	 *
	 * @param elements
	 *      The elements
	 * @return
	 *      the list containing the elements
	 */
	public static List<ClassRelation> asList(ClassRelation... elements)
	{
		return Arrays.asList(elements);
	}


	/**
	 * Throws ClassCastException naming the first target that is not assignable to clazz. Otherwise
	 * it returns a fixed-size list backed by the array.
	 */
	public static <C> List<ClassRelation<? extends C>> checkedList(Class<C> clazz, ClassRelation... elements)
	{
		for (ClassRelation e : elements)
		{
			Class<? extends C> targetClass = e.getTargetClass();
			if (!clazz.isAssignableFrom(targetClass))
			{
				throw new ClassCastException(targetClass.getName());
			}
		}
		return Arrays.asList(elements);
	}


	/**
	 * Creates a relation to the given target class.
	 *
	 * @param target
	 *        the target class
	 * @param relation
	 *        the relation of the target
	 * @return the {@link ClassRelation}
	 */
	public static <C> ClassRelation<C> of(Class<? extends C> target,
			RelationType relation)
	{
		return new ClassRelation<C>(target, relation);
	}


	public enum RelationType
	{
		// derives from class
		SUPERCLASS("derived from"),
		// implements interface
		INTERFACE("implementing");

		private String description;


		RelationType(String description)
		{
			this.description = description;
		}


		public String getDescription()
		{
			return description;
		}
	}

	;

	private Class<? extends C> targetClass;
	private String className;
	private String internalName;
	private RelationType relation;


	public ClassRelation(Class<? extends C> targetClass, RelationType relation)
	{
		this.targetClass = targetClass;
		this.className = targetClass.getName();
		this.relation = relation;
		// Internal form as used in class files, for example "java.util.List" becomes
		// "java/util/List".
		this.internalName = className.replace('.', '/');
	}


	public String getClassName()
	{
		return className;
	}


	public Class<? extends C> getTargetClass()
	{
		return targetClass;
	}


	public RelationType getRelation()
	{
		return relation;
	}


	public boolean matches(ClassFile classFile, ClassSource source)
			throws IOException
	{
		if (classFile == null)
		{
			return false;
		}
		boolean returnValue = false;
		try
		{
			switch (relation)
			{
				case SUPERCLASS:
					// Only the direct superclass is compared. The superclass chain is not
					// followed.
					return classFile.getSuperClassName().equals(internalName);
				case INTERFACE:
					int[] interfaces = classFile.getInterfaces();
					for (int i : interfaces)
					{
						String name = classFile.getConstantPoolEntryName(i);
						if (name.equals(internalName))
						{
							return true;
						}
						// An interface that does not match directly is looked up in source and
						// checked recursively. This means an interface extending the target also
						// matches.
						ClassEntry classEntry = source.findClass(name);
						if (null != classEntry)
						{
							returnValue = matches(classEntry.getSource().readClassFile(name + ".class"), source);
							if (returnValue)
							{
								break;
							}
						}
					}
					return returnValue;
				default:
					throw new AssertionError(relation);
			}
		} catch (InvalidByteCodeException e)
		{
			// return 'false' if the detected class is an invalid class file.
		}
		return false;
	}

}
