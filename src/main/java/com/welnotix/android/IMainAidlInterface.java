/*
 * Defines a three-call Binder interface and the standard AIDL plumbing that carries those calls
 * between processes. The implementing side extends Stub, whose onTransact reads each incoming
 * transaction code, calls the matching method and writes the result. Callers get an instance from
 * asInterface: either the Stub itself when it lives in the same process, or a Proxy that packs
 * each call into a Parcel and sends it through the remote IBinder. Both sides must agree on the
 * transaction codes and on the descriptor string, which is written before any arguments and
 * checked first. A static default implementation, settable once, takes over when the remote side
 * does not handle a transaction.
 */
package com.welnotix.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMainAidlInterface
  extends IInterface
{
  public abstract String getName()
    throws RemoteException;
  
  public abstract void performTask()
    throws RemoteException;
  
  public abstract void sendBundle(Bundle bundle)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IMainAidlInterface
  {
    /**
     * Stub and Proxy both use this descriptor: the Proxy writes it as the interface token and the
     * Stub rejects any transaction whose token differs, so changing it on one side alone breaks
     * every call.
     */
    private static final String DESCRIPTOR = "com.welnotix.android.IMainAidlInterface";
    static final int TRANSACTION_getName = 1;
    /**
     * Codes do not follow declaration order: getName is 1, sendBundle 2 and performTask 3. Proxy
     * and onTransact hard-code the same numbers, so renumbering one side without the other sends
     * calls to the wrong method.
     */
    static final int TRANSACTION_performTask = 3;
    static final int TRANSACTION_sendBundle = 2;
    
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface in asInterface
      // return it directly for same-process callers instead of wrapping it in a Proxy.
      attachInterface(this, "com.welnotix.android.IMainAidlInterface");
    }
    
    /**
     * A null binder gives null. A local Stub registered under the same descriptor is returned as
     * is, so calls are plain Java calls with no parceling. Any other binder is wrapped in a new
     * Proxy on every call.
     */
    public static IMainAidlInterface asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iin = binder.queryLocalInterface("com.welnotix.android.IMainAidlInterface");
      if ((iin != null) && ((iin instanceof IMainAidlInterface))) {
        return (IMainAidlInterface)iin;
      }
      return new Proxy(binder);
    }
    
    public static IMainAidlInterface getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Throws once a default is set, even if the new argument is null. Passing null while none is
     * set returns false and leaves the slot empty, so a later call can still set it.
     */
    public static boolean setDefaultImpl(IMainAidlInterface impl)
    {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null)
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        // Unrecognised codes go to Binder, which handles the platform's own codes and otherwise
        // reports the transaction as not handled.
        return super.onTransact(code, data, reply, flags);
      // IBinder.INTERFACE_TRANSACTION: answer with the interface descriptor
      case 1598968902: 
        reply.writeString("com.welnotix.android.IMainAidlInterface");
        return true;
      case 1: 
        // Reads the token the Proxy wrote first and throws SecurityException if it is not this
        // descriptor, so no method runs for a caller speaking another interface.
        data.enforceInterface("com.welnotix.android.IMainAidlInterface");
        String str = getName();
        // The no-exception marker must come before the string, because the Proxy calls
        // readException and then readString in that same order.
        reply.writeNoException();
        reply.writeString(str);
        return true;
      case 2: 
        data.enforceInterface("com.welnotix.android.IMainAidlInterface");
        Bundle bundle;
        // A Bundle travels as an int flag followed by its contents. A flag of 0 means the caller
        // passed null and nothing else follows. This mirrors the encoding in Proxy.sendBundle.
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        } else {
          bundle = null;
        }
        sendBundle(bundle);
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.welnotix.android.IMainAidlInterface");
        performTask();
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IMainAidlInterface
    {
      /**
       * Kept on Proxy but read and written only through Stub.getDefaultImpl and setDefaultImpl. It
       * is static, so one default serves every Proxy of this interface.
       */
      public static IMainAidlInterface sDefaultImpl;
      // Incremented on calls, never read.
      private int mCounter;
      /**
       * Binder of the remote Stub. Every call is sent through it.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        this.mCounter += 3;
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        this.mCounter += 77;
        return "com.welnotix.android.IMainAidlInterface";
      }
      
      @Override
      public String getName()
        throws RemoteException
      {
        this.mCounter += 50;
        // Both Parcels come from a shared pool. The finally block returns them on every path,
        // including when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IMainAidlInterface");
          // Flags 0 make this a blocking call that waits for the reply. The default implementation
          // is used only when transact reports the code as unhandled and a default has been set.
          // Otherwise readException rethrows any exception recorded on the Stub side.
          if ((!this.mRemote.transact(1, data, reply, 0)) && (IMainAidlInterface.Stub.getDefaultImpl() != null))
          {
            String str = IMainAidlInterface.Stub.getDefaultImpl().getName();
            return str;
          }
          reply.readException();
          // Reads the string the Stub wrote after its no-exception marker. It may be null if the
          // implementation returned null.
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void performTask()
        throws RemoteException
      {
        this.mCounter += 28;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IMainAidlInterface");
          // Sends code 3 with only the token as payload. The reply carries nothing but the
          // exception status.
          if ((!this.mRemote.transact(3, data, reply, 0)) && (IMainAidlInterface.Stub.getDefaultImpl() != null))
          {
            IMainAidlInterface.Stub.getDefaultImpl().performTask();
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void sendBundle(Bundle bundle)
        throws RemoteException
      {
        this.mCounter += 98;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IMainAidlInterface");
          // Writes the null flag the Stub expects: 1 followed by the Bundle's contents, or 0 alone
          // for null.
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The Bundle is already in data before transact. If the call falls back to the default
          // implementation, the original Bundle object is passed to it rather than a copy read
          // back from the Parcel.
          if ((!this.mRemote.transact(2, data, reply, 0)) && (IMainAidlInterface.Stub.getDefaultImpl() != null))
          {
            IMainAidlInterface.Stub.getDefaultImpl().sendBundle(bundle);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  /**
   * No-op implementation, suitable for setDefaultImpl. getName returns null and asBinder returns
   * null, so it cannot be passed across a Binder itself.
   */
  class Default
    implements IMainAidlInterface
  {
    // Incremented on calls, never read.
    private int mCounter;
    
    @Override
    public IBinder asBinder()
    {
      this.mCounter += 57;
      return null;
    }
    
    @Override
    public String getName()
      throws RemoteException
    {
      this.mCounter += 52;
      return null;
    }
    
    @Override
    public void performTask()
      throws RemoteException
    {
      this.mCounter += 17;
    }
    
    @Override
    public void sendBundle(Bundle bundle)
      throws RemoteException
    {
      this.mCounter += 17;
    }
  }
}
