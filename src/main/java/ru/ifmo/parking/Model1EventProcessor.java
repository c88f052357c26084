/*
 * Drives one event-driven state machine, A1, over three controlled objects (o1, o2, o3) and two
 * event providers. The static entry point builds a model engine with this processor and an
 * ObjectsManager, logs each event and any fatal error, and can attach a debugger. The engine then
 * calls setControlledObjectsMap once, which caches the three objects, and afterwards calls process
 * or transiteToStableState for each path. Each call is routed by machine name to A1EventProcessor,
 * which picks a transition from the active state and the event name, runs that transition's output
 * action, and returns the new configuration. Model1ModelStructure tells the engine the root path,
 * the starting config "Top" and that s7 is the only final state.
 */
package ru.ifmo.parking;

import com.evelopers.common.exception.CommonException;
import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.debug.app.AppDebugger;
import com.evelopers.unimod.debug.protocol.JavaSpecificMessageCoder;
import com.evelopers.unimod.runtime.AbstractEventProcessor;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.ControlledObjectsManager;
import com.evelopers.unimod.runtime.ControlledObjectsMap;
import com.evelopers.unimod.runtime.EventProcessorException;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.EventProvidersManager;
import com.evelopers.unimod.runtime.ExceptionHandler;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.ModelStructure;
import com.evelopers.unimod.runtime.QueuedHandler;
import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachineConfigManager;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.StrictHandler;
import com.evelopers.unimod.runtime.config.DistinguishConfigManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.logger.SimpleLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Engine-facing processor that routes each call to the nested processor of the named machine and
 * turns every error into a SystemException.
 */
public class Model1EventProcessor
extends 	AbstractEventProcessor {
   	
  /**
   * Maps a machine name to its switch code: "A1" gives 1, and any other string, including null,
   * gives -1, which falls to the default branch of each switch.
   */
  private int decodeStateMachine(String sm) {
		if ("A1".equals(sm)) return A1;
		return -1;
	}


  /**
   * Built per instance and handed back by getModelStructure. Being an inner class, it reads
   * decodeStateMachine and a1EventProcessor of this same processor.
   */
  private ModelStructure modelStructure = new Model1ModelStructure();
	private static final int A1 = 1;
	/**
	 * Holds A1's cached controlled objects; it is filled only when setControlledObjectsMap runs.
	 */
	private A1EventProcessor a1EventProcessor = new A1EventProcessor();


  /**
   * Builds a queued engine, attaches logging and error handling, optionally starts the debugger,
   * and then starts the engine, in that order.
   */
  public static void run(final int debuggerPort, final boolean debuggerSuspend)
  throws InterruptedException, EventProcessorException, CommonException, IOException {
  
    ModelEngine engine = createModelEngine(true);

    final Log log = LogFactory.getLog(Model1EventProcessor.class);

    // Reports the engine's processing steps to the commons-logging log of this class.
    engine.getEventProcessor().addEventProcessorListener(new SimpleLogger(log));

    // Logs any SystemException thrown while handling an event as fatal, with its chained message
    // and root cause.
    engine.getEventProcessor().addExceptionHandler(new ExceptionHandler () {
  	  public void handleException(StateMachineContext context, SystemException e) {
  	    log.fatal(e.getChainedMessage(), e.getRootException());
  	  }
  	});
  	
  	// A port of zero or less, including the default -1 that main uses, means no debugger is
  	// created.
  	if (debuggerPort > 0) {
  	  AppDebugger debugger = new AppDebugger(debuggerPort, debuggerSuspend, new JavaSpecificMessageCoder(), engine);
  	  debugger.start();
  	}
  	
  	// Started only after the listener, the handler and any debugger are attached, so they can see
  	// events from the very first one.
  	engine.start();
  	
  }

  /**
   * Reads the debugger settings from system properties and passes them to run.
   */
  public static void main(String[] args) throws Exception {

    // A missing or non-numeric "debugger.port" gives -1, which turns the debugger off.
    final int debuggerPort = NumberUtils.stringToInt(System.getProperty("debugger.port"), -1);
    // A missing property is null and gives false; BooleanUtils also accepts values such as "true",
    // "yes" or "on", ignoring case.
    final boolean debuggerSuspend = BooleanUtils.toBoolean(System.getProperty("debugger.suspend"));

    run(debuggerPort, debuggerSuspend);
  }


  /**
   * Each call makes a new ObjectsManager, so each engine gets its own controlled objects and event
   * providers.
   */
  public static ModelEngine createModelEngine(boolean useEventQueue)
  throws CommonException {
  
	  // Both managers returned below belong to this one instance, so they share the lazily created
	  // objects held in its fields.
	  ObjectsManager objectsManager = new ObjectsManager();
    // The flag picks a QueuedHandler when true and a StrictHandler when false; run always passes
    // true.
    return ModelEngine.createStandAlone(
    	useEventQueue ? new QueuedHandler() : new StrictHandler(),
    	new Model1EventProcessor(),
    	objectsManager.getControlledObjectsManager(),
    	objectsManager.getEventProvidersManager()
    	);
  }


  /**
   * Holds the single instance of each controlled object and event provider for one engine. Its
   * managers create each of them on first request and then return that same object every time.
   */
  public static class ObjectsManager {

    /**
     * Each of these fields stays null until its manager first asks for it by name.
     */
    private Elevator elevator = null;
    private Parking parking = null;
    private ParkingForm parkingForm = null;
    private ParkingEventProvider humanEventProvider = null;
    private SystemEventProvider systemEventProvider = null;


    /**
     * Resolves the names o1, o3 and o2 to the Elevator, the Parking and the ParkingForm, in that
     * order. init and dispose do nothing here.
     */
    private class ControlledObjectsManagerImpl
    implements ControlledObjectsManager {

      public void init(ModelEngine engine) throws CommonException {
      }

      public void dispose() {
      }

      /**
       * Builds the object on the first call and returns that same instance afterwards. A null or
       * unknown name reaches the exception below.
       */
      public ControlledObject getControlledObject(String coName) {
    
        if (StringUtils.equals(coName, "o1")) {
          if (elevator == null) {
            elevator = new Elevator();

          }
          return elevator;
        }

        if (StringUtils.equals(coName, "o3")) {
          if (parking == null) {
            parking = new Parking();

          }
          return parking;
        }

        if (StringUtils.equals(coName, "o2")) {
          if (parkingForm == null) {
            parkingForm = new ParkingForm();

          }
          return parkingForm;
        }

        // Reached for any name other than the three above, so a name missing from this method
        // fails at once instead of returning null.
        throw new IllegalArgumentException("Controlled object with name [" + coName + "] wasn't found");
      }

    }


    /**
     * Resolves and manages the two named event providers. It also disposes any providers held in
     * the unnamed list.
     */
    private class EventProvidersManagerImpl
    implements EventProvidersManager {
      
      private List nonameEventProviders = new ArrayList();
      /**
       * Asking for the providers by name creates them if needed, so init also builds both of them,
       * human first and then system.
       */
      public void init(ModelEngine engine) throws CommonException {
        EventProvider ep = getEventProvider("humanEventProvider");
        ep.init(engine);

        ep = getEventProvider("systemEventProvider");
        ep.init(engine);

      }

      /**
       * Disposes in the same order as init. Calling getEventProvider here would create a provider
       * that was never made.
       */
      public void dispose() {
        EventProvider ep = getEventProvider("humanEventProvider");
        ep.dispose();

        ep = getEventProvider("systemEventProvider");
        ep.dispose();

        // Disposes whatever providers the unnamed list holds once the two named providers are
        // done.
        for(Iterator i = nonameEventProviders.iterator(); i.hasNext();) {
          ep = (EventProvider)i.next();
          ep.dispose();
        }

      }

      /**
       * Uses the same rule as getControlledObject: it creates the provider once and returns the
       * cached instance after that.
       */
      public EventProvider getEventProvider(String epName) {

        if (StringUtils.equals(epName, "humanEventProvider")) {
          if (humanEventProvider == null) {
            humanEventProvider = new ParkingEventProvider();

          }
          return humanEventProvider;
        }

        if (StringUtils.equals(epName, "systemEventProvider")) {
          if (systemEventProvider == null) {
            systemEventProvider = new SystemEventProvider();

          }
          return systemEventProvider;
        }

        // A null or unknown provider name fails here instead of returning null.
        throw new IllegalArgumentException("Event provider with name [" + epName + "] wasn't found");
      }
    }


    /**
     * Both managers are inner instances, so they read and write the fields of this ObjectsManager
     * above.
     */
    private ControlledObjectsManager controlledObjectsManager = new ControlledObjectsManagerImpl();
    private EventProvidersManager eventProvidersManager = new EventProvidersManagerImpl();


    public ControlledObjectsManager getControlledObjectsManager() {
      return controlledObjectsManager;
    }


    public EventProvidersManager getEventProvidersManager() {
      return eventProvidersManager;
    }


  }


  /**
   * Returns the same structure object every time; the engine asks it for root paths, configs and
   * final states.
   */
  public ModelStructure getModelStructure() {
    return modelStructure;
  }


  /**
   * The object casts in A1EventProcessor.init depend on this call. It must run before any event is
   * processed, or the three fields stay null.
   */
  public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
    super.setControlledObjectsMap(controlledObjectsMap);
    // Throws ClassCastException if o1, o2 or o3 in the map are not of the expected types.
    a1EventProcessor.init(controlledObjectsMap);
    
  }


  /**
   * Sends the event to the processor of the machine on the path and returns that machine's new
   * configuration.
   */
  protected StateMachineConfig process(
    Event event,
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws SystemException {

    // For example, the path machine "A1" gives 1 and goes to the A1 case; any other name reaches
    // the default branch.
    int sm = decodeStateMachine(path.getStateMachine());
    try {
      switch(sm) {

        case A1:
          return a1EventProcessor.process(event, context, path, config);


        default:
          throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
      }
    } catch (Exception e) {
      // Exceptions that are already SystemExceptions are rethrown as they are; any other one,
      // including a checked exception from an output action, is wrapped so the method keeps its
      // SystemException signature.
      if (e instanceof SystemException) {
        throw (SystemException)e;
      } else {
        throw new SystemException(e);
      }
    }

  }


  /**
   * Moves the named machine out of a passing state. For A1 this turns "Top" into "s2" and returns
   * every other config unchanged.
   */
  protected StateMachineConfig transiteToStableState(
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws SystemException {

    int sm = decodeStateMachine(path.getStateMachine());
    try {
      switch(sm) {

        case A1:
          return a1EventProcessor.transiteToStableState(context, path, config);


        default:
          throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
      }
    } catch (Exception e) {
      if (e instanceof SystemException) {
        throw (SystemException)e;
      } else {
        throw new SystemException(e);
      }
    }

  }


  /**
   * Describes the model to the engine: one root machine A1, its config manager, its starting
   * config and its final state.
   */
  private class Model1ModelStructure
  implements ModelStructure {

    /**
     * Keyed by machine name; it holds only "A1".
     */
    private Map configManagers = new HashMap();


    private Model1ModelStructure() {

      // A1 is the only machine registered, so getConfigManager finds nothing for any other name.
      configManagers.put("A1", new DistinguishConfigManager());

    }

    /**
     * Every engine run starts at the single root machine A1.
     */
    public StateMachinePath getRootPath() throws EventProcessorException {

      return new StateMachinePath("A1");
    }


    /**
     * HashMap.get returns null for any name other than "A1", including null. No exception is
     * thrown here.
     */
    public StateMachineConfigManager getConfigManager(String stateMachine)
    throws EventProcessorException {

      return (StateMachineConfigManager) configManagers.get(stateMachine);
    }


    /**
     * A1 starts in the "Top" state, which transiteToStableState later moves on to "s2".
     */
    public StateMachineConfig getTopConfig(String stateMachine)
    throws EventProcessorException {

      int sm = decodeStateMachine(stateMachine);
      switch (sm) {

        case A1:
          return new StateMachineConfig("Top");


        default:
          throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
      }
    }


    /**
     * For A1, only active state s7 counts as final; every other state, and any unknown name, which
     * decodes to -1, gives false.
     */
    public boolean isFinal(String stateMachine, StateMachineConfig config)
    throws EventProcessorException {

      int sm = decodeStateMachine(stateMachine);
      switch (sm) {

        case A1: {

          // The call works because this class is nested in the same outer instance as
          // a1EventProcessor and can reach its private members.
          int state = a1EventProcessor.decodeState(config.getActiveState());
          switch (state) {

            case A1EventProcessor.s7:
              return true;

            default:
              return false;
          }
        }


        default:
          throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
      }
    }


  }






  /**
   * Tests and sets a bit in one step: it returns true if the index was already set; otherwise it
   * sets the bit and returns false, so a second call with the same index returns true.
   */
  private static boolean isInputActionCalculated(BitSet calculatedInputActions, int index) {
    boolean b = calculatedInputActions.get(index);
    if (!b) {
      calculatedInputActions.set(index);
    }

    return b;
  }




  /**
   * Holds A1's transition table as nested switches on the state code and then the event code. It
   * calls the cached controlled objects for output actions and reports each step to the listeners
   * of the base class.
   */
  private class A1EventProcessor {

  /**
   * State codes 1 to 11. The event codes below reuse the same numbers, which is safe because state
   * codes and event codes are tested in separate switches.
   */
  private static final int Top = 1;
  private static final int s3 = 2;
  private static final int s5 = 3;
  private static final int s8 = 4;
  private static final int s6 = 5;
  private static final int s2 = 6;
  private static final int s1 = 7;
  private static final int s7 = 8;
  private static final int s4 = 9;
  private static final int s10 = 10;
  private static final int s9 = 11;
  /**
   * Event codes 1 to 9 for the event names that A1 reacts to.
   */
  private static final int e4 = 1;
  private static final int e2 = 2;
  private static final int e101 = 3;
  private static final int e103 = 4;
  private static final int e1 = 5;
  private static final int e105 = 6;
  private static final int e104 = 7;
  private static final int e102 = 8;
  private static final int e3 = 9;


	/**
	 * Turns a state name into its code, for example "s10" gives 10 and "s9" gives 11. Any unknown
	 * name or null gives -1.
	 */
	private int decodeState(String state) {
		if ("Top".equals(state)) return Top;
		if ("s3".equals(state)) return s3;
		if ("s5".equals(state)) return s5;
		if ("s8".equals(state)) return s8;
		if ("s6".equals(state)) return s6;
		if ("s2".equals(state)) return s2;
		if ("s1".equals(state)) return s1;
		if ("s7".equals(state)) return s7;
		if ("s4".equals(state)) return s4;
		if ("s10".equals(state)) return s10;
		if ("s9".equals(state)) return s9;
		return -1;
	}

	/**
	 * Turns an event name into its code, for example "e102" gives 8. Any other name gives -1, so
	 * such an event matches no transition and leaves the state unchanged.
	 */
	private int decodeEvent(String event) {
		if ("e4".equals(event)) return e4;
		if ("e2".equals(event)) return e2;
		if ("e101".equals(event)) return e101;
		if ("e103".equals(event)) return e103;
		if ("e1".equals(event)) return e1;
		if ("e105".equals(event)) return e105;
		if ("e104".equals(event)) return e104;
		if ("e102".equals(event)) return e102;
		if ("e3".equals(event)) return e3;
		return -1;
	}


  /**
   * Cached from the engine's map by init and used directly by the output actions; the fields stay
   * null until init runs.
   */
  private Elevator elevator;
  private Parking parking;
  private ParkingForm parkingForm;


  /**
   * The names match those that ObjectsManager resolves: o1 is the Elevator, o3 the Parking and o2
   * the ParkingForm.
   */
  private void init(ControlledObjectsMap controlledObjectsMap) {

      elevator = (Elevator)controlledObjectsMap.getControlledObject("o1");
      parking = (Parking)controlledObjectsMap.getControlledObject("o3");
      parkingForm = (ParkingForm)controlledObjectsMap.getControlledObject("o2");

  }


  /**
   * Runs one full step for an event: pick and fire a transition, move out of any passing state,
   * and then check the resulting state.
   */
  private StateMachineConfig process(
    Event event,
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws Exception {

    // Either returns a new config for the target state or returns the given config if no
    // transition matches.
    config = lookForTransition(event, context, path, config);

    // Needed because a transition could land on a passing state. With the table below this returns
    // the config unchanged, since no transition leads to Top.
    config = transiteToStableState(context, path, config);

    // Throws if the state that was reached is not one of A1's stable states.
    executeSubmachines(event, context, path, config);

    return config;
  }


  /**
   * Has no nested machines to run. Each stable state returns at once, and any other state, "Top"
   * among them, throws.
   */
  private void executeSubmachines(
    Event event,
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws Exception {

    // A state name that decodes to -1, or to Top (1), reaches the default branch and causes an
    // exception.
    int state = decodeState(config.getActiveState());
    switch (state) {

      case s3: {

        return;
      }

      case s5: {

        return;
      }

      case s8: {

        return;
      }

      case s6: {

        return;
      }

      case s2: {

        return;
      }

      case s1: {

        return;
      }

      case s7: {

        return;
      }

      case s4: {

        return;
      }

      case s10: {

        return;
      }

      case s9: {

        return;
      }


      // The message carries the raw active state name, which may differ from what decodeState
      // expects.
      default:
        throw new EventProcessorException("State with name [" + config.getActiveState() + "] is unknown for state machine [A1]");
    }


  }



  /**
   * Only Top is a passing state: it goes through s1 to s2 with no event and returns config "s2".
   * Every other config comes back unchanged.
   */
  private StateMachineConfig transiteToStableState(
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws Exception {

    int state = decodeState(config.getActiveState());
    switch (state) {

      // The listeners see, in order: arrival at s1, the transition found to s2, arrival at s2, and
      // then the before and after events around the output action.
      case Top: {

        fireComeToState(context, path, "s1");
        Event event = Event.NO_EVENT;
        // The label "s1#s2##true" follows the source#target#event#condition form used below; the
        // event part is empty because this transition needs no event.
        fireTransitionFound(context, path, "s1", event, "s1#s2##true");

        fireComeToState(context, path, "s2");
        fireBeforeOutputActionExecution(context, path, "s1#s2##true", "o2.z4");
        // The output action of entering s2. It runs here and also on each e101 transition back to
        // s2.
        parkingForm.z4(context);

        fireAfterOutputActionExecution(context, path, "s1#s2##true", "o2.z4");
        // A new config object is returned; the config passed in is not changed.
        return new StateMachineConfig("s2");
      }


      default:
        // Stable states need no move, so the same object comes back.
        return config;

    }

  }


  /**
   * Selects A1's transition from the active state and the event. Each guard is the literal true,
   * so a listed pair always fires. An unlisted event returns config unchanged, and Top, s1 and s7
   * throw.
   */
  private StateMachineConfig lookForTransition(
    Event event,
    StateMachineContext context,
    StateMachinePath path,
    StateMachineConfig config)
  throws Exception {

    BitSet calculatedInputActions = new BitSet(0);
    int state = decodeState(config.getActiveState());
    // Example: event "e102" in state "s5" gives state 3 and event 8, which selects the s5 to s6
    // branch; it runs o2.z1 and returns "s6".
    int eventId = decodeEvent(event.getName());
    switch (state) {

      case s3: {

        switch (eventId) {

          case e3: {

            // The guard is fixed to true, so the candidate is always found and the fallback return
            // below the if cannot be reached.
            boolean transitionConditionExpressionResult1 =
            true;
            fireTransitionCandidate(context, path, "s3", event, "s3#s5#e3#true");
            if (
            transitionConditionExpressionResult1) {
              fireTransitionFound(context, path, "s3", event, "s3#s5#e3#true");
              fireComeToState(context, path, "s5");
              fireBeforeOutputActionExecution(context, path, "s3#s5#e3#true", "o3.z1");
              parking.z1(context);

              fireAfterOutputActionExecution(context, path, "s3#s5#e3#true", "o3.z1");
              return new StateMachineConfig("s5");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // From s5, e103 leads to s8 by way of o1.z3, and e102 leads to s6 by way of o2.z1.
      case s5: {

        switch (eventId) {

          case e103: {

            boolean transitionConditionExpressionResult2 =
            true;
            fireTransitionCandidate(context, path, "s5", event, "s5#s8#e103#true");
            if (
            transitionConditionExpressionResult2) {
              fireTransitionFound(context, path, "s5", event, "s5#s8#e103#true");
              fireComeToState(context, path, "s8");
              fireBeforeOutputActionExecution(context, path, "s5#s8#e103#true", "o1.z3");
              elevator.z3(context);

              fireAfterOutputActionExecution(context, path, "s5#s8#e103#true", "o1.z3");
              return new StateMachineConfig("s8");
            }
            return config;
          }

          case e102: {

            boolean transitionConditionExpressionResult3 =
            true;
            fireTransitionCandidate(context, path, "s5", event, "s5#s6#e102#true");
            if (
            transitionConditionExpressionResult3) {
              fireTransitionFound(context, path, "s5", event, "s5#s6#e102#true");
              fireComeToState(context, path, "s6");
              fireBeforeOutputActionExecution(context, path, "s5#s6#e102#true", "o2.z1");
              parkingForm.z1(context);

              fireAfterOutputActionExecution(context, path, "s5#s6#e102#true", "o2.z1");
              return new StateMachineConfig("s6");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // s8, like s6, s10 and s9, goes back to s2 on e101 and runs o2.z4, the same action used when
      // entering from Top.
      case s8: {

        switch (eventId) {

          case e101: {

            boolean transitionConditionExpressionResult4 =
            true;
            fireTransitionCandidate(context, path, "s8", event, "s8#s2#e101#true");
            if (
            transitionConditionExpressionResult4) {
              fireTransitionFound(context, path, "s8", event, "s8#s2#e101#true");
              fireComeToState(context, path, "s2");
              fireBeforeOutputActionExecution(context, path, "s8#s2#e101#true", "o2.z4");
              parkingForm.z4(context);

              fireAfterOutputActionExecution(context, path, "s8#s2#e101#true", "o2.z4");
              return new StateMachineConfig("s2");
            }
            return config;
          }

          default:
            return config;
        }
      }

      case s6: {

        switch (eventId) {

          case e101: {

            boolean transitionConditionExpressionResult5 =
            true;
            fireTransitionCandidate(context, path, "s6", event, "s6#s2#e101#true");
            if (
            transitionConditionExpressionResult5) {
              fireTransitionFound(context, path, "s6", event, "s6#s2#e101#true");
              fireComeToState(context, path, "s2");
              fireBeforeOutputActionExecution(context, path, "s6#s2#e101#true", "o2.z4");
              parkingForm.z4(context);

              fireAfterOutputActionExecution(context, path, "s6#s2#e101#true", "o2.z4");
              return new StateMachineConfig("s2");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // s2 has three ways out: e4 to the final state s7, e2 to s4 and e1 to s3.
      case s2: {

        switch (eventId) {

          case e4: {

            boolean transitionConditionExpressionResult6 =
            true;
            fireTransitionCandidate(context, path, "s2", event, "s2#s7#e4#true");
            if (
            transitionConditionExpressionResult6) {
              fireTransitionFound(context, path, "s2", event, "s2#s7#e4#true");
              // Unlike the other transitions, this one runs its output action before it reports
              // arrival at s7.
              fireBeforeOutputActionExecution(context, path, "s2#s7#e4#true", "o2.z3");
              parkingForm.z3(context);

              fireAfterOutputActionExecution(context, path, "s2#s7#e4#true", "o2.z3");
              fireComeToState(context, path, "s7");

              return new StateMachineConfig("s7");
            }
            return config;
          }

          case e2: {

            boolean transitionConditionExpressionResult7 =
            true;
            fireTransitionCandidate(context, path, "s2", event, "s2#s4#e2#true");
            if (
            transitionConditionExpressionResult7) {
              fireTransitionFound(context, path, "s2", event, "s2#s4#e2#true");
              fireComeToState(context, path, "s4");
              fireBeforeOutputActionExecution(context, path, "s2#s4#e2#true", "o3.z2");
              parking.z2(context);

              fireAfterOutputActionExecution(context, path, "s2#s4#e2#true", "o3.z2");
              return new StateMachineConfig("s4");
            }
            return config;
          }

          case e1: {

            boolean transitionConditionExpressionResult8 =
            true;
            fireTransitionCandidate(context, path, "s2", event, "s2#s3#e1#true");
            if (
            transitionConditionExpressionResult8) {
              fireTransitionFound(context, path, "s2", event, "s2#s3#e1#true");
              fireComeToState(context, path, "s3");
              fireBeforeOutputActionExecution(context, path, "s2#s3#e1#true", "o1.z1");
              elevator.z1(context);

              fireAfterOutputActionExecution(context, path, "s2#s3#e1#true", "o1.z1");
              return new StateMachineConfig("s3");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // From s4, e105 leads to s10 with o2.z2, and e104 leads to s9 with o1.z2.
      case s4: {

        switch (eventId) {

          case e105: {

            boolean transitionConditionExpressionResult9 =
            true;
            fireTransitionCandidate(context, path, "s4", event, "s4#s10#e105#true");
            if (
            transitionConditionExpressionResult9) {
              fireTransitionFound(context, path, "s4", event, "s4#s10#e105#true");
              fireComeToState(context, path, "s10");
              fireBeforeOutputActionExecution(context, path, "s4#s10#e105#true", "o2.z2");
              parkingForm.z2(context);

              fireAfterOutputActionExecution(context, path, "s4#s10#e105#true", "o2.z2");
              return new StateMachineConfig("s10");
            }
            return config;
          }

          case e104: {

            boolean transitionConditionExpressionResult10 =
            true;
            fireTransitionCandidate(context, path, "s4", event, "s4#s9#e104#true");
            if (
            transitionConditionExpressionResult10) {
              fireTransitionFound(context, path, "s4", event, "s4#s9#e104#true");
              fireComeToState(context, path, "s9");
              fireBeforeOutputActionExecution(context, path, "s4#s9#e104#true", "o1.z2");
              elevator.z2(context);

              fireAfterOutputActionExecution(context, path, "s4#s9#e104#true", "o1.z2");
              return new StateMachineConfig("s9");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // s10 shares s4's e104 transition to s9 and can also go back to s2 on e101.
      case s10: {

        switch (eventId) {

          case e101: {

            boolean transitionConditionExpressionResult11 =
            true;
            fireTransitionCandidate(context, path, "s10", event, "s10#s2#e101#true");
            if (
            transitionConditionExpressionResult11) {
              fireTransitionFound(context, path, "s10", event, "s10#s2#e101#true");
              fireComeToState(context, path, "s2");
              fireBeforeOutputActionExecution(context, path, "s10#s2#e101#true", "o2.z4");
              parkingForm.z4(context);

              fireAfterOutputActionExecution(context, path, "s10#s2#e101#true", "o2.z4");
              return new StateMachineConfig("s2");
            }
            return config;
          }

          case e104: {

            boolean transitionConditionExpressionResult12 =
            true;
            fireTransitionCandidate(context, path, "s10", event, "s10#s9#e104#true");
            if (
            transitionConditionExpressionResult12) {
              fireTransitionFound(context, path, "s10", event, "s10#s9#e104#true");
              fireComeToState(context, path, "s9");
              fireBeforeOutputActionExecution(context, path, "s10#s9#e104#true", "o1.z2");
              elevator.z2(context);

              fireAfterOutputActionExecution(context, path, "s10#s9#e104#true", "o1.z2");
              return new StateMachineConfig("s9");
            }
            return config;
          }

          default:
            return config;
        }
      }

      // s9 allows only e101, which leads back to s2; every other event keeps s9.
      case s9: {

        switch (eventId) {

          case e101: {

            boolean transitionConditionExpressionResult13 =
            true;
            fireTransitionCandidate(context, path, "s9", event, "s9#s2#e101#true");
            if (
            transitionConditionExpressionResult13) {
              fireTransitionFound(context, path, "s9", event, "s9#s2#e101#true");
              fireComeToState(context, path, "s2");
              fireBeforeOutputActionExecution(context, path, "s9#s2#e101#true", "o2.z4");
              parkingForm.z4(context);

              fireAfterOutputActionExecution(context, path, "s9#s2#e101#true", "o2.z4");
              return new StateMachineConfig("s2");
            }
            return config;
          }

          default:
            return config;
        }
      }


      // Top, s1 and s7 have no case here, so an event that arrives in the final state s7 also ends
      // in this exception.
      default: {
        throw new EventProcessorException("Incorrect stable state [" + config.getActiveState() + "] in state machine [A1]");
      }
    }
  }


}

}
