/*
 * Logs the progress of DEM entity discovery and class enhancement by advising DEMLoaderHelper,
 * DIFCodeGenerator and IDEMRegistrator methods. Scanning a package is counted through classCount:
 * the class-holder construction advice raises it, then the package-search advice reports it and
 * resets it, which makes the count per package. Enhancement timing depends on
 * classEnhanceStartTime being set before enhanceDEMClasses runs and read before
 * DIFCodeGenerator.cleanUp runs. The annotation list is logged only on the first search.
 * Registration advice chooses DEBUG or WARN from the boolean that the registration method returns.
 */
package pt.bratevex.dif.utils.logging;

import java.util.List;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

import pt.bratevex.dif.codegen.util.DEMLoaderEntityRegistry;
import pt.bratevex.dif.codegen.util.DEMLoaderHelper;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.bytecode.holders.ClassHolder;

@Aspect
public final class DEMEntityLogAspect extends DIFLogAspect {

    /**
     * Number of ClassHolder constructions seen inside the current package scan; logPackageAnalysis
     * sets it back to zero after each package.
     */
    private long                   classCount             = 0;
    /**
     * Starts true and is cleared by the first annotation search, so later searches log nothing.
     */
    private boolean                firstDEMAnnotationsSearch = true;
    /**
     * Wall-clock milliseconds recorded when enhancement starts; logEnhanceEnd subtracts it to get
     * the elapsed time.
     */
    private long                   classEnhanceStartTime;

    /**
     * Matches each `new ClassHolder(String)` call made within getDEMEntityClassesInPackage and
     * binds the class name, so every holder built during a scan counts as one analysed class.
     */
    @SuppressWarnings("unused")
    @Pointcut("(withincode(* pt.bratevex.dif.codegen.util.DEMLoaderHelper.getDEMEntityClassesInPackage(..)) && (call(pt.bratevex.utils.bytecode.holders.ClassHolder.new(java.lang.String)) && (args(className) && excludeLoggingAppliances())))")
    private void buildClassHolder(String className) {
    }

    /**
     * The same execution as DEMEntityClassesLoading, but with the package name bound directly, for
     * the after advice that reports the count.
     */
    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.util.DEMLoaderHelper.getDEMEntityClassesInPackage(java.lang.String)) && (args(packageName) && excludeLoggingAppliances()))")
    private void searchForDEMEntities(String packageName) {
    }

    /**
     * Matches the annotation lookup so that its returned list can be logged.
     */
    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.util.DEMLoaderHelper.getDEMEntitiesAnnontations()) && excludeLoggingAppliances())")
    private void existingDEMAnnotations() {
    }

    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.util.DEMLoaderHelper.cleanUp()) && excludeLoggingAppliances())")
    private void theDEMLoaderHelperCleanUpPoint() {
    }

    /**
     * Binds nothing itself; the advice at logDEMClassesFound adds args(packageName) and captures
     * the returned list.
     */
    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.util.DEMLoaderHelper.getDEMEntityClassesInPackage(java.lang.String)) && excludeLoggingAppliances())")
    private void DEMEntityClassesLoading() {
    }

    /**
     * The + matches enhanceDEMClasses in DIFCodeGenerator and in every subtype, which marks the
     * start of the timed span.
     */
    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.DIFCodeGenerator+.enhanceDEMClasses(..)) && excludeLoggingAppliances())")
    private void DEMEntitiesEnhanceStart() {
    }

    /**
     * Only DIFCodeGenerator.cleanUp matches, with no subtypes, and it marks the end of the timed
     * span.
     */
    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.codegen.DIFCodeGenerator.cleanUp()) && excludeLoggingAppliances())")
    private void DEMEntitiesEnhanceEnd() {
    }

    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.dem.config.IDEMRegistrator+.registerAppSuiteBasePackage(java.lang.String)) && excludeLoggingAppliances())")
    private void appSuiteRegistry() {
    }

    @SuppressWarnings("unused")
    @Pointcut("(execution(* pt.bratevex.dif.dem.config.IDEMRegistrator+.registerMetaModelPackage(java.lang.String)) && excludeLoggingAppliances())")
    private void singleMetaModelPackageRegistry() {
    }

    @After("searchForDEMEntities(packageName)")
    public void logPackageAnalysis(String packageName) {
        getLogger().info("Package \"" + packageName + "\": Analysed " + classCount + " classes.");
        classCount = 0;
    }

    @After("buildClassHolder(className)")
    public void logClassAnalysis(String className) {
        getLogger().trace("Analyzing class: " + className + "...");
        // The increment runs after each constructor call, so the total is complete before the
        // enclosing scan's after advice reads it.
        classCount++;
    }

    @AfterReturning(
        pointcut = "existingDEMAnnotations()",
        returning = "existingDEMAnnotations"
    )
    public void logExistingDEMAnnotations(List<String> existingDEMAnnotations) {
        LogLevel logLevel;
        String messageToLog = null;
        // Only the first call builds a message; any later call returns without logging.
        if (firstDEMAnnotationsSearch) {
            firstDEMAnnotationsSearch = false;
            logLevel = LogLevel.DEBUG;
            // A null or empty list logs a WARN; a list with entries logs at DEBUG.
            if (existingDEMAnnotations == null || existingDEMAnnotations.size() == 0) {
                logLevel = LogLevel.WARN;
                messageToLog = "No DEM Entity annotations found!!";
            } else {
                // Builds a tree-like listing. For ["A","B"] the text is " ", then a new line with
                // a backslash, then "   | A" and "   | B" each on their own line.
                StringBuffer annotationsAsString = new StringBuffer(" ");
                annotationsAsString.append("\n   \\");
                for (String annotation : existingDEMAnnotations) {
                    annotationsAsString.append("\n   | " + annotation);
                }
                messageToLog = "Found the following DEM Entity annotations: " + annotationsAsString.toString() + "\n";
            }
            log(logLevel, messageToLog);
        }
    }

    @After("theDEMLoaderHelperCleanUpPoint()")
    public void logCleanUp() {
        getLogger().debug("Cleaned DEMLoaderHelper resources...");
    }

    @Before("DEMEntitiesEnhanceStart()")
    public void logEnhanceStart() {
        // Must run before the enhancement so that logEnhanceEnd measures the whole span.
        classEnhanceStartTime = System.currentTimeMillis();
        getLogger().info("Loading DEM Entities from " + DEMLoaderHelper.getPackageList().size() + " registered packages...");
    }

    @Before("DEMEntitiesEnhanceEnd()")
    public void logEnhanceEnd() {
        // Elapsed time is measured at the moment cleanUp starts. Example: a start at 1000 ms and
        // cleanUp at 1450 ms logs "in 450 ms".
        getLogger()
                .info("Loaded " + DEMLoaderEntityRegistry.getEntityCount() + " Entities in " + (System.currentTimeMillis() - classEnhanceStartTime) + " ms.");
    }

    @AfterReturning(
        pointcut = "(DEMEntityClassesLoading() && args(packageName))",
        returning = "demClassNames"
    )
    public void logDEMClassesFound(String packageName, List<ClassHolder> demClassNames) {
        LogLevel logLevel = LogLevel.INFO;
        StringBuffer messageToLog = new StringBuffer();
        // Three outcomes: with DEBUG or TRACE enabled, every class name is listed at DEBUG;
        // otherwise only the count is logged at INFO; an empty list logs a WARN.
        if (demClassNames.size() > 0) {

            if ((getLogger().isDebugEnabled()) || (getLogger().isTraceEnabled())) {
                logLevel = LogLevel.DEBUG;
                messageToLog.append("Package \"" + packageName + "\": Found the following DEM Entity classes");
                messageToLog.append("\n   \\");

                for (ClassHolder clazz : demClassNames) {
                    messageToLog.append("\n   | " + clazz.getFQName());
                }
                messageToLog.append("\n");

            } else {
                logLevel = LogLevel.INFO;
                messageToLog.append("Package \"" + packageName + "\": Found " + demClassNames.size() + " DEM Entity classes");
            }
            log(logLevel, messageToLog.toString());

        } else {
            logLevel = LogLevel.WARN;
            messageToLog.append("Package \"" + packageName + "\": Didn't find any DEM Entity classes in package!");
            log(logLevel, messageToLog.toString());
        }
    }

    @AfterReturning(
        pointcut = "(appSuiteRegistry() && args(topLevelPackage))",
        returning = "success"
    )
    public void logAppSuiteRegistration(String topLevelPackage, boolean success) {
        String messageToLog = null;
        LogLevel level = LogLevel.DEBUG;
        // The registration method's boolean result picks the level: true logs at DEBUG and false
        // logs at WARN.
        if (success) {
            messageToLog = "Successfully registered the app suite on: " + topLevelPackage + ".";
        } else {
            level = LogLevel.WARN;
            messageToLog = "Could not register app suite on: " + topLevelPackage + "!";
        }
        log(level, messageToLog);
    }

    @AfterReturning(
        pointcut = "(singleMetaModelPackageRegistry() && args(packageName))",
        returning = "success"
    )
    public void logMetaModelRegistration(String packageName, boolean success) {
        String messageToLog = null;
        LogLevel level = LogLevel.DEBUG;
        // Same rule as app-suite registration: success logs at DEBUG and failure logs at WARN.
        if (success) {
            messageToLog = "Package \"" + packageName + "\": Successfully registered as a meta model package.";
        } else {
            level = LogLevel.WARN;
            messageToLog = "Package \"" + packageName + "\": Could not register as a meta model package!";
        }
        log(level, messageToLog);
    }

    /**
     * Single point through which this aspect's level-chosen messages reach the inherited logger.
     */
    private void log(LogLevel level, String message) {
        getLogger().log(level, message);
    }
}
