/*
 * Loads and enhances DEM entity classes at startup. collectRegisteredPackages lets every
 * IEntityRegistration implementation register into the injected registrator, and
 * searchRegisteredPackages loads the entity classes of each listed package into
 * DEMLoaderEntityRegistry. enhanceDEMClasses then works on what was loaded: it prunes stages,
 * services and applications whose parent chain is incomplete, enhances each entity kind in a pool
 * and registers the results in DEMRegistryImpl. All state sits in static registries shared across
 * calls, which cleanUp empties; enhancement failures are recorded as load-time issues rather than
 * thrown.
 */
package pt.bratevex.dif.codegen;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.util.DEMLoaderEntityRegistry;
import pt.bratevex.dif.codegen.util.DEMLoaderHelper;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.config.IDEMRegistrator;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.exception.codegen.AnnotationMisuseException;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.multithreading.IMultiThreadExecutor;
import pt.bratevex.dif.utils.multithreading.MultiThreadExecuterUtils;
import pt.bratevex.dif.utils.multithreading.TaskExecutor;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.bytecode.exceptions.CodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.bytecode.holders.HolderRepository;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class DIFCodeGenerator {

	/**
	 * Injected by Guice; both collectRegisteredPackages and searchRegisteredPackages hand it on,
	 * so an instance built with plain new outside the injector passes null.
	 */
	@Inject
	private IDEMRegistrator demRegistrator;
	
    public DIFCodeGenerator() {
		super();
	}
    
    /**
     * Empties the three static stores, so a later enhanceDEMClasses call finds nothing until
     * classes are loaded again.
     */
    public void cleanUp() {    	
    	DEMLoaderEntityRegistry.cleanUp();
    	DEMLoaderHelper.cleanUp();
    	HolderRepository.cleanUp();    	
    }
	
	/**
	 * Search for the classes registered by <code>IEntityRegistration</code> implementations and register
	 * them into the given <code>IDEMRegistrator</code> instance.
	 * 
	 * @throws ResourceNotFoundException
	 * @throws CodeGenerationException 
	 */
	public void collectRegisteredPackages() throws ResourceNotFoundException, CodeGenerationException {		
		// Each implementation returned by the IoC registry registers its entities through the same
		// registrator, in the order the registry returns them.
		List<IEntityRegistration> entityRegistrators = 
				DIFIoCRegistry.getRegistry().getImplementations(IEntityRegistration.class);
		for (IEntityRegistration entityRegistration : entityRegistrators) {
			entityRegistration.registerEntitys(demRegistrator);
		}
	}
	
	/**
	 * Excludes the stages, services and applications without a suitable parent entity and enhances all the
	 * remaining DEM entities
	 */
	public void enhanceDEMClasses() 
			throws CodeGenerationException, ResourceNotFoundException, DIFCodeGenerationException, InterruptedException {
		
		// IDs are only collected during the loop and removed afterwards, because removing from a
		// map while iterating its entry set would break the iteration.
		List<String>            stagesToRemove 		 = new ArrayList<String>();
		List<String>            servicesToRemove 	 = new ArrayList<String>();
		List<String>            applicationsToRemove = new ArrayList<String>();
		
		for (Map.Entry<String, ClassHolder> entry : DEMLoaderEntityRegistry.getStages().entrySet()) {
			String      stageID         = entry.getKey();
			ClassHolder clazz           = entry.getValue();
			
			AnnotationHolder annotationHolder = 
				clazz.getAnnotations().get( StageDefinition.class.getCanonicalName() );
			// A stage class without the StageDefinition annotation or its service member makes
			// this line throw NullPointerException.
			String serviceID = annotationHolder.getMembers().get( "service" ).toString(); 
		
			// An unknown service drops only this stage.
			if (!DEMLoaderEntityRegistry.getServices().containsKey(serviceID)) {
				stagesToRemove.add(stageID);
				continue;
			}
			
			clazz = DEMLoaderEntityRegistry.getServices().get(serviceID);
			annotationHolder = 
				clazz.getAnnotations().get( ServiceDefinition.class.getCanonicalName() );
			String applicationID =  
					annotationHolder.getMembers().get( "application" ).toString(); 
							
			// The service exists but its application does not, so the stage and service are
			// dropped while the missing application has nothing to remove.
			if (!DEMLoaderEntityRegistry.getApplications().containsKey(applicationID)) {
				servicesToRemove.add(serviceID);
				stagesToRemove.add(stageID);
				continue;
			}
			
			clazz = DEMLoaderEntityRegistry.getApplications().get(applicationID);
			annotationHolder = 
					clazz.getAnnotations().get( ApplicationDefinition.class.getCanonicalName() );
			String providerID =  
					annotationHolder.getMembers().get( "provider" ).toString(); 
			
			// A missing provider drops the whole chain above it. If the same service or
			// application is reached through several stages, its ID is listed once per stage.
			// An application left on the default provider needs only some provider to be loaded.
			if (!(AnnotationTags.DEFAULT_PROVIDER.equals(providerID) && DEMLoaderEntityRegistry.getProviderCount() > 0)
					&& !DEMLoaderEntityRegistry.getProviders().containsKey(providerID)) {
				// Example: stage S1 uses service V1 of application A1, whose provider P9 was never
				// loaded, so A1, V1 and S1 are all listed; A1 on the default provider with no
				// providers loaded is dropped the same way.
				applicationsToRemove.add(applicationID);
				servicesToRemove.add(serviceID);
				stagesToRemove.add(stageID);
				continue;
			}
		}
		
		// Only entities reached from some stage are checked, so an application or service with no
		// stage is never pruned here; an ID listed several times is removed once and logged each
		// time.
		for (String applicationId: applicationsToRemove) {
			DEMLoaderEntityRegistry.getApplications().remove(applicationId);
			DIFLogger.getLogger().info("The application '"+applicationId+"' has been excluded due to the lack of suitable provider");
		}
	
		for (String serviceId: servicesToRemove) {
			DEMLoaderEntityRegistry.getServices().remove(serviceId);
			DIFLogger.getLogger().info("The service '"+serviceId+"' has been excluded due to the lack of suitable application");
		}
		
		for (String stageId: stagesToRemove) {
			DEMLoaderEntityRegistry.getStages().remove(stageId);
			DIFLogger.getLogger().info("The stage '"+stageId+"' has been excluded due to the lack of suitable service");
		}
		
		// Each call waits for its pool to finish, so all validators and providers are registered
		// before applications, then services, then stages are enhanced.
		enhanceEntities(Entity.VALIDATOR,   DEMLoaderEntityRegistry.getValidators());
		enhanceEntities(Entity.PROVIDER,    DEMLoaderEntityRegistry.getProviders());
		enhanceEntities(Entity.APPLICATION, DEMLoaderEntityRegistry.getApplications());
		enhanceEntities(Entity.SERVICE,     DEMLoaderEntityRegistry.getServices());
		enhanceEntities(Entity.STAGE,       DEMLoaderEntityRegistry.getStages());		
	}
	
	/**
	 * Enhances every class of the given entity map in a thread pool and registers the resulting entities
	 * (validators are enhanced but not registered)
	 */
	private void enhanceEntities(Entity entityType, final Map<String, ClassHolder> entityMap) 
			throws CodeGenerationException, ResourceNotFoundException, DIFCodeGenerationException, InterruptedException {
		// A null map skips the entity kind entirely.
		if (entityMap != null) {
			IClassEnhancer                mainClassEnhancer   = null;			
			
			// In multi-thread startup each task fetches its own enhancer instance
			if (DIFStartupConfiguration.getDevParamMultiThreadStartup() == false) {
				mainClassEnhancer = DIFIoCRegistry.getRegistry().getImplementation(IClassEnhancer.class);
			}
			
			// A final copy is needed so the anonymous task below can capture it.
			final IClassEnhancer mainClassEnhancerFinal = mainClassEnhancer;
			
			// Sixteen worker threads in multi-thread startup, otherwise one, with the entity kind
			// in the pool name.
			IMultiThreadExecutor executor = 
				MultiThreadExecuterUtils.newExecutionPool(
					"DIFClassEnhancer:"+entityType.name(), 
					DIFStartupConfiguration.getDevParamMultiThreadStartup() ? 16 : 1);
			
			for (ClassHolder clazz: entityMap.values()) {
				final ClassHolder clazzFinal = clazz;
				// One task per class, so a failure in one class is handled inside its task and
				// does not stop the others.
				executor.submitTask(new TaskExecutor(){
			
					@Override
					public void executeLogic() throws Exception  {
						Chronometer crono = new Chronometer();
						crono.start();
						DIFLogger.getLogger().trace("      > Enhancing "+entityType.name()+" #"+clazzFinal.getName());
						
						try {
							ClassHolder entityClazz = null;							
							
							if (mainClassEnhancerFinal != null) {
								entityClazz = mainClassEnhancerFinal.enhance(clazzFinal);
							} else {
								// Reached only in multi-thread startup, where no shared enhancer
								// was fetched.
								IClassEnhancer enhancer = DIFIoCRegistry.getRegistry().getImplementation(IClassEnhancer.class);
								entityClazz = enhancer.enhance(clazzFinal);
							}
							
							// Validators are enhanced but never added to the DEM registry.
							if (!entityType.equals(Entity.VALIDATOR))
								DEMRegistryImpl.addEntity(entityType, entityClazz);
						} catch (AnnotationMisuseException e) {
							e.printStackTrace();
							// The issue is filed under the class name stored in the exception's
							// context under the key "class".
							UsageIssuesManagerImpl.getInstance().addIssue(
								IssueType.ERROR, 
								IssueScope.LOADTIME, 
								e.getExceptionContext().get("class").toString(), 
								e.getMessage(), e
							);
						} catch (Throwable e) {
							// Any other failure, Errors included, is recorded with its message as
							// both the location and the text, wrapped in a new Exception.
							e.printStackTrace();
							UsageIssuesManagerImpl.getInstance().addIssue(
								IssueType.ERROR, 
								IssueScope.LOADTIME, 
								e.getMessage(), 
								e.getMessage(), 
								new Exception(e)
							);
						}
						
						// Example: in developer mode an enhancement taking 4 seconds logs at WARN;
						// below 3 seconds, or outside developer mode, it logs at TRACE.
						DIFLogger.getLogger().log(
							DIFStartupConfiguration.getDeveloperMode() && crono.getTimePassedInSeconds() >= 3
							?LogLevel.WARN
							:LogLevel.TRACE,
							"      > Enhanced "+entityType.name()+" #"+clazzFinal.getName()+" in "+crono.getTimePassedAsFormattedString()
						);
					}
				});
			}
			
			// Blocks until every submitted task has run, so the next entity kind starts only after
			// this one is registered.
			executor.waitForAllThreadsToFinish(true);
		}
	}
	
	/**
	 * Starts the entity class loading process with the packages that were collected/registered previously.
	 * @throws ResourceNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	public void searchRegisteredPackages() throws ResourceNotFoundException, CodeGenerationException {
		 
		// Packages are processed one at a time; an exception on any package aborts the rest.
		for (String packageName : DEMLoaderHelper.getPackageList()) {						
			// The empty list is always replaced by the loader result or left behind by the rethrow
			// below.
			List<ClassHolder> classes = new ArrayList<ClassHolder>();
			try {
				classes = DEMLoaderHelper.getDEMEntityClassesInPackage(packageName);							
			}
			catch (ResourceNotFoundException e) {
				// Rewrapped with the package name so the failure says which package had no
				// classes.
				throw new ResourceNotFoundException("Could not find any classes for enhancement in package " + packageName, e);
			}
			
			try {
				// The reflective failures of class loading are each wrapped in
				// CodeGenerationException, keeping the method's declared exceptions to two.
				DEMLoaderEntityRegistry.loadEntityClasses(classes, demRegistrator);
			} catch (ClassNotFoundException e) {
				throw new CodeGenerationException(e);
			} catch (InstantiationException e) {
				throw new CodeGenerationException(e);
			} catch (IllegalAccessException e) {
				throw new CodeGenerationException(e);
			}
			
		}
		
	}
	
}
