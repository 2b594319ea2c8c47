/*
 * Callbacks through which the Scoop tablet reports to the application: vehicle position and sensor
 * data, user, circuit and vehicle changes, pauses, work events created, edited, moved or
 * cancelled, and requests to exit or open screens.
 */
package com.normetec.prismandroid.scoop;

import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopSensorData;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.neogls.scooptablette.beans.VehiclePosition;

/**
 * Ce que la tablette Scoop signale à l'application.
 */
public interface ScoopListener {

	void onVehiclePositionUpdate(VehiclePosition vehiclePosition);

	void onActivityChanged(int activityId);

	/**
	 * Two-argument overload of onActivityChanged that adds a flag on keeping the current activity.
	 */
	void onActivityChanged(int activityId, boolean keepCurrentActivity);

	void onUserChanged(ScoopUser scoopUser);

	void onCircuitChanged(ScoopCircuit scoopCircuit);

	void onVehicleChanged(ScoopVehicle scoopVehicle);

	void onApplicationMustExit();

	void onEventCreated(ScoopEvent metierEvent, boolean openMetierApp);

	void onPauseBegin(String motif);

	void onPauseEnd();

	void onMetierEventEditionAsked(String eventId);

	void onMetierEventCancellationRequested(String eventId);

	void onMetierEventPositionEdited(String eventId, double lat, double lon);

	void onSensorDataUpdate(ScoopSensorData donnee);

	/**
	 * Carries the same type, latitude, longitude and wait flag that ScoopUtils.evenementCreate
	 * takes.
	 */
	void onMetierEventCreateFromScoop(String eventType, double latitude, double longitude, boolean actionWait);

	/**
	 * @param cch niveau CCH choisi sur la tablette, -1 s'il est désélectionné.
	 */
	void onCCHChanged(int cch);

	void onDayBookAsked();

	void onBarreauVHEditAsked();

	void onKeepAlive(int timeout);
}
