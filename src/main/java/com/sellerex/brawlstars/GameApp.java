/*
 * Game activity that builds on the base titan GameApp and relays its creation, pause, resume and
 * activity-result callbacks to NovaNative, each after the base class has run. On creation it also
 * shows a toast and hands itself to a Kakao helper class reached by reflection.
 */
package com.sellerex.brawlstars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.linecorp.nova.android.NovaNative;
import com.sellerex.titan.ActivityRunner;
import com.sellerex.titan.ReflectionUtils;

public class GameApp
  extends com.sellerex.titan.GameApp
  implements ActivityRunner
{
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    NovaNative.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Toast.makeText(this, "Mod creators group: community.example", 1).show();
    // The class and method are looked up by name at runtime, and this activity is passed twice:
    // once as the Activity and once as the ActivityRunner it implements.
    ReflectionUtils.callStaticMethod(
            "com.sellerex.titan.Kakao",
            "setActivityAndRunner",
            new Object[]{this, this},
            new Class[]{Activity.class, ActivityRunner.class});


      NovaNative.setActivity(this);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    NovaNative.onPause();

  }

  @Override
  public void onResume()
  {
    super.onResume();
    NovaNative.onResume();
  }
}
