/*
 * Registers the framework's default implementations with the IoC binder. configure pairs each
 * interface with the class that serves it. A chained withId gives the binding a lookup ID, and a
 * chained asSingleton makes it one shared instance. Interfaces with several implementations
 * (server messages, parameter rules, parameter constraints, the channel dispatcher and error
 * handler) are told apart only by the ID passed to withId, so that ID must match the one callers
 * look up. The module has no fields and keeps no state; it only describes bindings for the binder.
 */
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.codegen.util.ClassEnhancerImpl;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.controller.http.HTTPConstants;
import pt.bratevex.dif.controller.http.HTTPDispatcher;
import pt.bratevex.dif.controller.http.HTTPErrorHandler;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler;
import pt.bratevex.dif.dem.config.DEMRegistratorImpl;
import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.IRegistrationManager;
import pt.bratevex.dif.dem.managers.ITemplateManager;
import pt.bratevex.dif.dem.managers.impl.CustomFormManagerDummyImpl;
import pt.bratevex.dif.dem.managers.impl.DEMManagerImpl;
import pt.bratevex.dif.dem.managers.impl.MessageManagerImpl;
import pt.bratevex.dif.dem.managers.impl.ParameterManagerImpl;
import pt.bratevex.dif.dem.managers.impl.RegistrationManagerImpl;
import pt.bratevex.dif.dem.managers.impl.TemplateManagerStaticImpl;
import pt.bratevex.dif.dem.objects.ILicense;
import pt.bratevex.dif.dem.objects.LicenseImpl;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParametersImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintAlphabeticImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintEmailImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMinSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintRegexImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraints;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateAbsoluteImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateInFutureImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateInPastImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintDateRelativeImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.date.ParameterConstraintTimeStampImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric.ParameterConstraintMaxImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric.ParameterConstraintMinImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.numeric.ParameterConstraintNumericImpl;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAtLeastOne;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRules;
import pt.bratevex.dif.dem.objects.parameters.types.BigDecimalParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DateParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DoubleParameter;
import pt.bratevex.dif.dem.objects.parameters.types.LongParameter;
import pt.bratevex.dif.dem.objects.parameters.types.StringArrayParameter;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.dem.objects.parameters.types.TimestampParameter;
import pt.bratevex.dif.pools.impl.workers.IPoolWorkerInterceptor;
import pt.bratevex.dif.servermanager.IServerManager;
import pt.bratevex.dif.servermanager.IServerManagerCommunicator;
import pt.bratevex.dif.servermanager.ServerManagerCommunicatorDefaultImpl;
import pt.bratevex.dif.servermanager.ServerManagerDefaultImpl;
import pt.bratevex.dif.servermanager.messages.IServerMessage;
import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshConfigurations;
import pt.bratevex.dif.servermanager.messages.ServerMessageRefreshMessages;
import pt.bratevex.dif.startup.IStartupCheck;
import pt.bratevex.dif.startup.checks.StartupCheckJavaVersion;
import pt.bratevex.dif.utils.extensions.cms.ContentManagerDatabaseImpl;
import pt.bratevex.dif.utils.extensions.cms.IContentManager;
import pt.bratevex.dif.utils.extensions.document.DocumentManagerAPI;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryManagerImpl;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.ErrorLogManagerDIFLoggerImpl;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.dif.utils.performance.IPerformanceMetrics;
import pt.bratevex.dif.utils.performance.PerformanceMetrics;
import pt.bratevex.utils.config.ConfigurationsPreferencesImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * The framework's core bindings: every implementation the framework looks up in the IoC registry, under the IDs its
 * callers use. Managers are singletons; types that keep per-use state (licenses, parameters, rules, constraints,
 * server messages, metrics...) give a new instance on each lookup.
 */
public class DIFCoreModule implements IIoCModule {

	/**
	 * Each bind call names the interface callers ask for and the implementation class. The call
	 * returns a binding whose lifetime and ID are set by the chained calls, and a binding with
	 * neither keeps the binder's default.
	 */
	@Override
	public void configure(IoCBinder binder) {
		// Managers
		binder.bind(IDEMManager.class, DEMManagerImpl.class).asSingleton();
		// The message, parameter and registration managers are each one shared instance, so any
		// state they hold is seen by every caller and thread that resolves them.
		binder.bind(IMessageManager.class, MessageManagerImpl.class).asSingleton();
		// The parameter types bound further down are the classes this single manager maps to.
		binder.bind(IParameterManager.class, ParameterManagerImpl.class).asSingleton();
		binder.bind(IRegistrationManager.class, RegistrationManagerImpl.class).asSingleton();
		binder.bind(IErrorLogManager.class, ErrorLogManagerDIFLoggerImpl.class).asSingleton();
		binder.bind(ICustomFormManager.class, CustomFormManagerDummyImpl.class).asSingleton();
		binder.bind(ITemplateManager.class, TemplateManagerStaticImpl.class).asSingleton();
		// The database content manager is shared by all threads. It still keeps each thread's open
		// transaction apart through its ThreadLocal connection.
		binder.bind(IContentManager.class, ContentManagerDatabaseImpl.class).asSingleton();
		// DocumentRepositoryManagerImpl also supplies the connections and the schema script runner
		// that ContentManagerDatabaseImpl uses, so both managers work on the same database
		// settings.
		binder.bind(IDocumentRepositoryManager.class, DocumentRepositoryManagerImpl.class).asSingleton();
		// The ID DIFStartupConfiguration names as the default configurations module
		binder.bind(IConfigurations.class, ConfigurationsPreferencesImpl.class).withId("preferences").asSingleton();

		// Entities and code generation
		binder.bind(IParameters.class, ParametersImpl.class);
		binder.bind(ILicense.class, LicenseImpl.class);
		binder.bind(IClassEnhancer.class, ClassEnhancerImpl.class);
		binder.bind(IDEMRegistrator.class, DEMRegistratorImpl.class);

		// Server manager, and its messages by message type ID (as in their ServerMessageTypeID annotations)
		binder.bind(IServerManager.class, ServerManagerDefaultImpl.class).asSingleton();
		// The communicator is shared like the server manager it sits next to.
		binder.bind(IServerManagerCommunicator.class, ServerManagerCommunicatorDefaultImpl.class).asSingleton();
		// A new message type needs its own binding here. Both bindings share the IServerMessage
		// interface, and only the ID separates the two classes.
		binder.bind(IServerMessage.class, ServerMessageRefreshConfigurations.class).withId("refreshConfigurations");
		binder.bind(IServerMessage.class, ServerMessageRefreshMessages.class).withId("refreshMessages");

		// Startup, jobs, APIs and monitoring
		binder.bind(IStartupCheck.class, StartupCheckJavaVersion.class);
		// DIFPoolWorkerInterceptor is in this same package, which is why it has no import. It is
		// one interceptor shared by all pool workers that resolve it.
		binder.bind(IPoolWorkerInterceptor.class, DIFPoolWorkerInterceptor.class).asSingleton();
		// The document manager API is exposed as the IDIFAPI implementation, as one shared
		// instance.
		binder.bind(IDIFAPI.class, DocumentManagerAPI.class).asSingleton();
		// Unlike the managers, the metrics object is not shared: each lookup gets a new one.
		binder.bind(IPerformanceMetrics.class, PerformanceMetrics.class);

		// Parameter types, each known by its class name; ParameterManagerImpl maps the classes they support to it
		binder.bind(IParameter.class, BigDecimalParameter.class);
		binder.bind(IParameter.class, BooleanParameter.class);
		binder.bind(IParameter.class, DateParameter.class);
		binder.bind(IParameter.class, DocumentParameter.class);
		binder.bind(IParameter.class, DoubleParameter.class);
		binder.bind(IParameter.class, LongParameter.class);
		binder.bind(IParameter.class, StringArrayParameter.class);
		binder.bind(IParameter.class, StringParameter.class);
		binder.bind(IParameter.class, TimestampParameter.class);

		// Parameter rules, by the rule IDs of the Rule annotation
		binder.bind(IParameterRule.class, ParameterRuleAtLeastOne.class).withId(ParameterRules.ATLEASTONE);
		binder.bind(IParameterRule.class, ParameterRuleDependent.class).withId(ParameterRules.DEPENDENT);
		binder.bind(IParameterRule.class, ParameterRuleExclusive.class).withId(ParameterRules.EXCLUSIVE);

		// Parameter constraints, by the IDs of the constraint definitions
		binder.bind(IParameterConstraint.class, ParameterConstraintDateInPastImpl.class).withId(ParameterConstraints.PASTDATE);
		binder.bind(IParameterConstraint.class, ParameterConstraintDateInFutureImpl.class).withId(ParameterConstraints.FUTUREDATE);
		binder.bind(IParameterConstraint.class, ParameterConstraintDateRelativeImpl.class).withId(ParameterConstraints.RELATIVEDATE);
		binder.bind(IParameterConstraint.class, ParameterConstraintDateAbsoluteImpl.class).withId(ParameterConstraints.ABSOLUTEDATE);
		binder.bind(IParameterConstraint.class, ParameterConstraintDateImpl.class).withId(ParameterConstraints.DATE);
		// This is the one constraint whose ID is a string literal instead of a
		// ParameterConstraints constant. The literal must equal the ID used wherever this
		// constraint is requested.
		binder.bind(IParameterConstraint.class, ParameterConstraintTimeStampImpl.class).withId("timestamp");
		// The numeric, max and min constraints are separate classes, each under its own ID, so a
		// definition can ask for any one of them alone.
		binder.bind(IParameterConstraint.class, ParameterConstraintNumericImpl.class).withId(ParameterConstraints.NUMERIC);
		binder.bind(IParameterConstraint.class, ParameterConstraintMaxImpl.class).withId(ParameterConstraints.MAX);
		binder.bind(IParameterConstraint.class, ParameterConstraintMinImpl.class).withId(ParameterConstraints.MIN);
		binder.bind(IParameterConstraint.class, ParameterConstraintAlphabeticImpl.class).withId(ParameterConstraints.ALPHABETIC);
		binder.bind(IParameterConstraint.class, ParameterConstraintMaxSizeImpl.class).withId(ParameterConstraints.MAXSIZE);
		binder.bind(IParameterConstraint.class, ParameterConstraintMinSizeImpl.class).withId(ParameterConstraints.MINSIZE);
		binder.bind(IParameterConstraint.class, ParameterConstraintEmailImpl.class).withId(ParameterConstraints.EMAIL);
		binder.bind(IParameterConstraint.class, ParameterConstraintRegexImpl.class).withId(ParameterConstraints.REGEX);

		// The HTTP channel's dispatcher (per request: not a singleton) and error handler, under the channel ID
		binder.bind(IDIFDispatcher.class, HTTPDispatcher.class).withId(HTTPConstants.HTTP_CHANNEL_ID);
		// This uses the same ID as the dispatcher but a different interface, so the two bindings
		// do not clash. The error handler is one shared instance, while the dispatcher is built
		// anew on each lookup.
		binder.bind(IDispatcherErrorHandler.class, HTTPErrorHandler.class).withId(HTTPConstants.HTTP_CHANNEL_ID).asSingleton();
	}

}
