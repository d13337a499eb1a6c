package xd.app;

/**
 * The Application and Activity events that Boot's EventManager carries to the listeners.
 */
public enum XDEvent {
	AttachBaseContext,
	ApplicationCreate,
	ApplicationConfigurationChanged,
	ApplicationTerminate,
	ActivityCreateBefore,
	ActivityCreate,
	ActivityStart,
	ActivityRestart,
	ActivityResume,
	ActivityPause,
	ActivityStop,
	ActivityDestroy,
	ActivityResult,
	ActivityNewIntent,
	ActivityConfigurationChanged,
	ActivityRequestPermissionsResult,
}
