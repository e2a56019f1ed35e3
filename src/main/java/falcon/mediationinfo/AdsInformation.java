/*
 * Reads, by reflection, the readiness of each ad instance inside the IronSource mediation SDK's
 * rewarded video and interstitial units, and returns the result as one delimited string. Both
 * methods take the same path: get the IronSourceObject singleton, read its private unit manager,
 * take that manager's smash collection, then read each smash's name, adapter and config and ask
 * the adapter whether it is ready. A record is "index~~~name~~~state~~~configs$$$", where state 1
 * means ready, 0 means not ready and 2 means no adapter. Any exception becomes the returned text,
 * so callers must tell error text apart from data. Progress is also printed to standard output.
 */
package falcon.mediationinfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Reads the ad smash instance states from the IronSource mediation SDK via reflection.
 *
 * GetAdsInformation() ->
 *                    getDeclaredField(mRewardedVideoManager) from class com.ironsource.mediationsdk.IronSourceObject
 *                    getDeclaredField(mSmashArray) from class com.ironsource.mediationsdk.AbstractAdUnitManager
 *                    getDeclaredField(mAdapter) from class com.ironsource.mediationsdk.AbstractSmash
 *                    getDeclaredField(mRewardedVideoAdapterConfigs) from class com.ironsource.mediationsdk.RewardedVideoSmash
 * GetInterstitialInformation() ->
 *                    getDeclaredField(mInterstitialManager) from class com.ironsource.mediationsdk.IronSourceObject
 *                    getDeclaredField(mSmashArray) from class com.ironsource.mediationsdk.AbstractAdUnitManager
 *                    getDeclaredField(mAdapter) from class com.ironsource.mediationsdk.AbstractSmash
 *                    getDeclaredField(mInterstitialAdapterConfigs) from class com.ironsource.mediationsdk.InterstitialSmash
 */
public class AdsInformation
{

    public static String GetAdsInformation()
    {
        System.out.println("GetAdsInformation**********************************************************************************");

        try
        {
            // Get Rewarded Manager
            Class<?> ironSourceObjectClass = Class.forName("com.ironsource.mediationsdk.IronSourceObject");
            // getInstance is static, so invoke below is given null as its target; if the SDK class
            // is absent, Class.forName throws ClassNotFoundException and the catch returns that
            // text.
            Method method = ironSourceObjectClass.getMethod("getInstance");
            Object mIronSourceObject = method.invoke(null);

            // getDeclaredField finds only fields declared on IronSourceObject itself, and
            // setAccessible is needed to read the private field.
            Field rewardedManagerField = ironSourceObjectClass.getDeclaredField("mRewardedVideoManager");
            rewardedManagerField.setAccessible(true);
            Object mRewardedVideoManager = rewardedManagerField.get(mIronSourceObject);

            // Get SmashArrayValues
            Field fSmashArray = Class.forName("com.ironsource.mediationsdk.AbstractAdUnitManager").getDeclaredField("mSmashArray");
            fSmashArray.setAccessible(true);

            Object[] SmashArrayValues = ((Collection) fSmashArray.get(mRewardedVideoManager)).toArray();
            // An empty collection returns this fixed message rather than an empty string.
            if (SmashArrayValues == null || SmashArrayValues.length == 0)
            {
                return "SmashArrayValues null or empty";
            }

            // Get mName mAdapter mRewardedVideoAdapterConfigs
            Field fName = Class.forName("com.ironsource.mediationsdk.AbstractSmash").getDeclaredField("mNameForReflection");
            fName.setAccessible(true);

            Field fAdapter = Class.forName("com.ironsource.mediationsdk.AbstractSmash").getDeclaredField("mAdapter");
            fAdapter.setAccessible(true);

            // The config field belongs to RewardedVideoSmash; reading it from a smash of another
            // class throws IllegalArgumentException, which ends the whole report.
            Field fConfigs = Class.forName("com.ironsource.mediationsdk.RewardedVideoSmash").getDeclaredField("mRewardedVideoAdapterConfigs");
            fConfigs.setAccessible(true);

            // Get mRewardedVideoManager instances
            String adSmashesInstances = "";
            for (int i = 0; i < SmashArrayValues.length; i++)
            {
                Object adSmash = SmashArrayValues[i];

                // A null name throws here and discards every record built so far.
                String name = fName.get(adSmash).toString();

                System.out.println("****************************************************************************************************");
                System.out.println("Name: " + name);

                // Get State
                int State;
                // The config is read before the adapter check so that it appears in the record
                // even when there is no adapter.
                Object configs = fConfigs.get(adSmash);
                Object adapter = fAdapter.get(adSmash);

                if (adapter != null)
                {
                    Class adapterClass = adapter.getClass();
                    System.out.println("AdapterClass: " + adapterClass.getName());

                    // getMethod matches parameter types exactly, so the adapter needs a public
                    // method whose parameter type is exactly the runtime class of configs, or the
                    // field's declared type when configs is null.
                    Method isRewardedVideoAvailableMethod = adapterClass.getMethod("isRewardedVideoAvailable", configs != null ? configs.getClass() : fConfigs.getType());
                    // An exception thrown inside the adapter arrives wrapped in
                    // InvocationTargetException and becomes the returned text.
                    boolean StateResult = (boolean) isRewardedVideoAvailableMethod.invoke(adapter, configs);

                    State = (StateResult) ? 1 : 0;

                    System.out.println("State: " + StateResult);
                }
                else
                {
                    System.out.println("State: null");
                    // The value 2 keeps a missing adapter separate from a false result.
                    State = 2;
                }

                if (configs != null)
                {
                    System.out.println("Configs: " + configs);
                }

                // Example: smash 0 named A, ready, whose configs print as {} gives
                // "0~~~A~~~1~~~{}$$$"; null configs print as "null", and every record, the last
                // included, ends in "$$$".
                adSmashesInstances += i + "~~~" + name + "~~~" + Integer.toString(State) + "~~~" + configs + "$$$";
            }

            // return
            return adSmashesInstances;
        }
        catch (Exception e)
        {
            // Returns text such as "java.lang.NoSuchFieldException: mRewardedVideoManager" in
            // place of any partial records.
            return e.toString();
        }
    }


    /**
     * Mirrors GetAdsInformation, but reads mInterstitialManager and InterstitialSmash's config
     * field and calls isInterstitialReady.
     */
    public static String GetInterstitialInformation()
    {
        System.out.println("GetInterstitialInformation*************************************************************************");
        try
        {
            Class<?> ironSourceObjectClass = Class.forName("com.ironsource.mediationsdk.IronSourceObject");
            Method method = ironSourceObjectClass.getMethod("getInstance");
            Object mIronSourceObject = method.invoke(null);
            Field interstitialManagerField = ironSourceObjectClass.getDeclaredField("mInterstitialManager");
            interstitialManagerField.setAccessible(true);
            Object mInterstitialManager = interstitialManagerField.get(mIronSourceObject);

            // Get SmashArrayValues
            Field fSmashArray = Class.forName("com.ironsource.mediationsdk.AbstractAdUnitManager").getDeclaredField("mSmashArray");
            fSmashArray.setAccessible(true);

            Object[] SmashArrayValues = ((Collection) fSmashArray.get(mInterstitialManager)).toArray();
            if (SmashArrayValues == null || SmashArrayValues.length == 0)
            {
                return "SmashArrayValues null or empty";
            }

            // Get mName mAdapter mInterstitialAdapterConfigs
            Field fName = Class.forName("com.ironsource.mediationsdk.AbstractSmash").getDeclaredField("mNameForReflection");
            fName.setAccessible(true);

            Field fAdapter = Class.forName("com.ironsource.mediationsdk.AbstractSmash").getDeclaredField("mAdapter");
            fAdapter.setAccessible(true);

            Field fConfigs = Class.forName("com.ironsource.mediationsdk.InterstitialSmash").getDeclaredField("mInterstitialAdapterConfigs");
            fConfigs.setAccessible(true);

            // Get mInterstitialManager instances
            String adSmashesInstances = "";
            for (int i = 0; i < SmashArrayValues.length; i++)
            {
                Object adSmash = SmashArrayValues[i];

                String name = fName.get(adSmash).toString();

                System.out.println("****************************************************************************************************");
                System.out.println("Name: " + name);

                // Get State
                int State;
                Object configs = fConfigs.get(adSmash);
                Object adapter = fAdapter.get(adSmash);

                if (adapter != null)
                {
                    Class adapterClass = adapter.getClass();
                    System.out.println("AdapterClass: " + adapterClass.getName());

                    // The same exact-type lookup rule as in the rewarded path applies: a parameter
                    // declared as a supertype of the config's runtime class gives
                    // NoSuchMethodException.
                    Method isInterstitialReadyMethod = adapterClass.getMethod("isInterstitialReady", configs != null ? configs.getClass() : fConfigs.getType());
                    boolean StateResult = (boolean) isInterstitialReadyMethod.invoke(adapter, configs);

                    State = (StateResult) ? 1 : 0;

                    System.out.println("State: " + StateResult);
                }
                else
                {
                    System.out.println("State: null");
                    State = 2;
                }

                if (configs != null)
                {
                    System.out.println("Configs: " + configs);
                }

                // Uses the same record format and state codes as the rewarded report.
                adSmashesInstances += i + "~~~" + name + "~~~" + Integer.toString(State) + "~~~" + configs + "$$$";
            }

            // return
            return adSmashesInstances;
        }
        catch (Exception e)
        {
            // As in the rewarded path, an error drops all records and returns the exception text.
            return e.toString();
        }
    }
}
