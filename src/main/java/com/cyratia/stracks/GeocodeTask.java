/*
 * On a background task, it reverse-geocodes one latitude/longitude pair. The first address found
 * is posted to the host's handler inside a UiUpdateRunnable of kind 4.
 */
package com.cyratia.stracks;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import task.BackgroundTask;

import java.util.List;

final class GeocodeTask extends BackgroundTask
{

final double longitude, latitude;
final TextView addressView;
final sTracksDialog host;
GeocodeTask(sTracksDialog owner, double latitude_x,
            double longitude_x, TextView address)
{
    super();
     
    host = owner;
    latitude = latitude_x;
    longitude = longitude_x;
    addressView = address;
}
@Override
public final void run()
{
   Geocoder geocoder = new Geocoder(host.activity);
    
   try
    {
     List<Address> address_list = geocoder.getFromLocation(latitude, longitude, 1);
     
     // An empty result posts nothing, so the address view keeps its old content. Any geocoder
     // exception is only printed.
     if (address_list.size() > 0)
     {
      Address geoc_address = address_list.get(0);
      
      host.handler.post(new UiUpdateRunnable(this, geoc_address, 4));
     }
    }
   catch (Exception e)
    {
     e.printStackTrace();
    }
 }

}
