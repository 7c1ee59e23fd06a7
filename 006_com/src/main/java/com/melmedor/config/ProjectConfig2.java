/*
 * Builds a project configuration from five sections: application, executable, splash screen, Java
 * launcher and included files. Each section is constructed with a back reference to this object.
 * load chooses the file to read, either the given path or a template in the application's config
 * directory, and hands it to the inherited loadFile. readContent and writeContent walk the
 * sections in the same order against one JDOM root element and then remember that root in
 * rootElement. Listener registration fans out to the sections, so one PropertyChangeListener hears
 * changes from all of them.
 */
package com.melmedor.config;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.model.MessageSet;
import com.melmedor.config.model.SearchSequence;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;

public class ProjectConfig2 extends ProjectConfig
{
	public interface MessageSetProvider
	{
		MessageSet getMessageSetConfig();
	}

	public interface VersionContext
	{
		ApplicationConfig2 getApplicationConfig();

		String getProductLabel(boolean full);

		String getVersionLabel(boolean full);
	}

	public interface ProjectDefaults
	{
		boolean isAllowBetaVM();

		boolean isJdkOnly();

		String getMinVersion(boolean resolve);

		String getMaxVersion(boolean resolve);

		SearchSequence getVmSelection();

	}

	public static final String PRODUCT_NAME = "melmedor";
	/**
	 * Name of the root XML element, returned by getRootElementName.
	 */
	private static final String PRODUCT_ID = "melmedor";
	/**
	 * Template file read by load when no project file is given.
	 */
	private static final String TEMPLATE_FILE_NAME = "template.melmedor";

	/**
	 * A null projectFile reads the template and passes true as loadFile's second argument. Any
	 * other value is used as a file path unchanged. For example, load(null) reads
	 * template.melmedor inside the config directory.
	 */
	public static ProjectConfig2 load(String projectFile) throws IOException, JDOMException
	{
		ProjectConfig2 config = new ProjectConfig2();
		File file;
		boolean configTemplate = false;
		if (projectFile == null)
		{
			file = new File(MelmeDorApplication.getInstance().getConfigDirectory(), TEMPLATE_FILE_NAME);
			configTemplate = true;
		}
		else
			file = new File(projectFile);

		config.loadFile(file, configTemplate);
		return config;
	}

	/**
	 * Owned application section. It is null under the four-argument constructor, where
	 * versionContext supplies the section instead.
	 */
	private ApplicationConfig2 applicationConfig;
	private ExecutableConfig executableConfig;

	private SplashScreenConfig splashScreenConfig;
	private JavaLauncherConfig javaLauncherConfig;
	private IncludedFilesConfig includedFilesConfig;
	/**
	 * Returned by both getPathResolver and getTemplateSource. The no-argument constructor fills it
	 * with a NoOpPathResolver.
	 */
	private MessageSinkHolder pathResolver;
	private VersionContext versionContext;

	/**
	 * versionContext stays null here, so getApplicationConfig returns the locally created
	 * applicationConfig.
	 */
	public ProjectConfig2()
	{
		applicationConfig = new ApplicationConfig2(this);
		executableConfig = new ExecutableConfig(this);
		splashScreenConfig = new SplashScreenConfig(this);
		javaLauncherConfig = new JavaLauncherConfig(this);
		includedFilesConfig = new IncludedFilesConfig(this);
		pathResolver = new NoOpPathResolver();
	}

	/**
	 * applicationConfig stays null here, so getApplicationConfig delegates to versionContext, which must
	 * then be non-null.
	 */
	public ProjectConfig2(VersionContext versionContext, MessageSetProvider messageSetProvider, ProjectDefaults defaults, MessageSinkHolder pathResolver)
	{
		this.versionContext = versionContext;
		this.pathResolver = pathResolver;
		// Unlike the no-argument constructor, the executable and launcher sections here also
		// receive the version context, message set provider and defaults.
		executableConfig = new ExecutableConfig(this, versionContext, messageSetProvider);
		splashScreenConfig = new SplashScreenConfig(this);
		javaLauncherConfig = new JavaLauncherConfig(this, defaults);
		includedFilesConfig = new IncludedFilesConfig(this);
	}

	public MessageSinkHolder getPathResolver()
	{
		return pathResolver;
	}

	/**
	 * Returns the same object as getPathResolver, since both accessors read the one pathResolver
	 * field.
	 */
	public MessageSinkHolder getTemplateSource()
	{
		return pathResolver;
	}

	public void addChangeListener(final PropertyChangeListener listener)
	{
		super.addChangeListener(listener);
		// Skipped when built with the four-argument constructor, where applicationConfig is null.
		if (applicationConfig != null)
			getApplicationConfig().addChangeListener(listener);
		executableConfig.addChangeListener(listener);
		splashScreenConfig.addChangeListener(listener);
		javaLauncherConfig.addChangeListener(listener);
		includedFilesConfig.addPropertyChangeListener(listener);
	}

	public void removeChangeListener(final PropertyChangeListener listener)
	{
		// Detaches the listener from the superclass and each section in the same order as
		// addChangeListener, with the same guard on applicationConfig.
		super.removeChangeListener(listener);
		if (applicationConfig != null)
		  getApplicationConfig().removeChangeListener(listener);
		executableConfig.removeChangeListener(listener);
		splashScreenConfig.removeChangeListener(listener);
		javaLauncherConfig.removeChangeListener(listener);
		includedFilesConfig.removeChangeListener(listener);
	}

	/**
	 * A non-null versionContext takes precedence over the local field. With neither set, this
	 * returns null, and callers that dereference the result then fail.
	 */
	public ApplicationConfig2 getApplicationConfig()
	{
		if (versionContext != null)
			return versionContext.getApplicationConfig();
		return applicationConfig;
	}

	public ExecutableConfig getExecutableConfig()
	{
		return executableConfig;
	}

	public SplashScreenConfig getSplashScreenConfig()
	{
		return splashScreenConfig;
	}

	public JavaLauncherConfig getJavaLauncherConfig()
	{
		return javaLauncherConfig;
	}

	public IncludedFilesConfig getIncludedFilesConfig()
	{
		return includedFilesConfig;
	}

	public void writeContent(Element root)
	{
		// Under install4J the application section is neither written nor read, keeping save
		// and read symmetric.
		if (!(MelmeDorApplication.getInstance().isInstall4J()))
			getApplicationConfig().save(root);
		executableConfig.save(root);
		splashScreenConfig.save(root);
		javaLauncherConfig.save(root);
		includedFilesConfig.save(root);
		// Stores the root that was just written in the inherited rootElement field; readContent
		// does the same after reading.
		super.rootElement = root;
	}

	public void readContent(Element root)
	{
		if (!(MelmeDorApplication.getInstance().isInstall4J()))
			getApplicationConfig().read(root);
		// Sections are read in the same order that writeContent saves them.
		executableConfig.read(root);
		splashScreenConfig.read(root);
		javaLauncherConfig.read(root);
		includedFilesConfig.read(root);
		super.rootElement = root;
	}

	/**
	 * Throws if neither a host nor a local application config exists.
	 */
	protected String getRelativeConfigPath()
	{
		return getApplicationConfig().getDistributionSourceDir();
	}

	protected String getRootElementName()
	{
		return PRODUCT_ID;
	}

	protected String getCurrentVersion()
	{
		return "3.1.4";
	}
}
