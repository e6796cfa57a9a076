package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.models.JsonModel;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;

/** Job 4: json() with the framework's date format or the caller's, JsonModel list types and 0/1 booleans. */
@Config(application = XOOMApplication.class)
public class JsonJobTest extends XoomTestBase {

    public static class Trip {
        public String Name;
        public java.util.Date Start;
        public Boolean IsAdmin;
    }

    @Test
    public void serialiseAndDeserialiseWithDateFormatsAndModelTypes() throws Exception {
        JsonInterface.UserInterface json = BindingProbeActivity.start().jsonApi();
        Trip trip = new Trip();
        trip.Name = "Meet-up";
        trip.Start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2019-03-04 05:06:07.089");
        trip.IsAdmin = true;

        String withDefault = json.serialize(trip);
        assertTrue(withDefault, withDefault.contains("\"Start\":\"2019-03-04 05:06:07.089\""));
        String withCaller = json.serialize(trip, "yyyy-MM-dd HH:mm:ss");
        assertTrue(withCaller, withCaller.contains("\"Start\":\"2019-03-04 05:06:07\""));

        List<Trip> trips = json.deserialize("[{\"Name\":\"A\",\"Start\":\"2020-01-02 03:04:05\",\"IsAdmin\":1},"
                + "{\"Name\":\"B\",\"Start\":null,\"IsAdmin\":\"0\"}]", new JsonModel<List<Trip>>() { }, "yyyy-MM-dd HH:mm:ss");
        assertEquals(2, trips.size());
        assertEquals("A", trips.get(0).Name);
        assertEquals("2020-01-02 03:04:05", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(trips.get(0).Start));
        assertEquals(Boolean.TRUE, trips.get(0).IsAdmin);
        assertEquals(Boolean.FALSE, trips.get(1).IsAdmin);

        Trip back = json.deserialize(withDefault, Trip.class);
        assertEquals(trip.Start, back.Start);
    }
}
