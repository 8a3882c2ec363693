/*
 * Defines a twelve-command Binder interface plus the AIDL plumbing that delivers those commands
 * across processes. No method returns a value, and each carries at most one argument: a String, an
 * int or a long. The implementing side extends Stub; onTransact checks the descriptor token, reads
 * the argument for the given code and calls the matching method. Callers obtain an instance
 * through asInterface, which returns the local Stub in-process or a Proxy that writes the token
 * and argument into a Parcel and sends it through the remote IBinder. When the remote side leaves
 * a code unhandled, the Proxy forwards the call to a static default implementation if one was set.
 */
package com.welnotix.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IToolsAidlInterface
  extends IInterface
{
  public abstract void pause()
    throws RemoteException;
  
  public abstract void release()
    throws RemoteException;
  
  public abstract void reset()
    throws RemoteException;
  
  public abstract void resume()
    throws RemoteException;
  
  public abstract void seekTo(long position)
    throws RemoteException;
  
  public abstract void setDuration(long duration)
    throws RemoteException;
  
  public abstract void setMode(int mode)
    throws RemoteException;
  
  public abstract void setPosition(long position)
    throws RemoteException;
  
  public abstract void setTitle(String title)
    throws RemoteException;
  
  public abstract void setVolume(long volume)
    throws RemoteException;
  
  public abstract void start()
    throws RemoteException;
  
  public abstract void stop()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IToolsAidlInterface
  {
    /**
     * Written first by every Proxy call and checked first by every Stub case. Both sides must hold
     * the same string or each call fails the token check.
     */
    private static final String DESCRIPTOR = "com.welnotix.android.IToolsAidlInterface";
    /**
     * Codes are not in declaration order; for example reset is 1 and release is 12. The Proxy
     * methods and the onTransact cases each hard-code these numbers, so any change has to be made
     * on both sides at once.
     */
    static final int TRANSACTION_pause = 3;
    static final int TRANSACTION_release = 12;
    static final int TRANSACTION_reset = 1;
    static final int TRANSACTION_resume = 4;
    static final int TRANSACTION_seekTo = 8;
    static final int TRANSACTION_setDuration = 6;
    static final int TRANSACTION_setMode = 5;
    static final int TRANSACTION_setPosition = 11;
    static final int TRANSACTION_setTitle = 2;
    static final int TRANSACTION_setVolume = 10;
    static final int TRANSACTION_start = 7;
    static final int TRANSACTION_stop = 9;
    
    public Stub()
    {
      // Registers this object under the descriptor so asInterface can recognise a same-process
      // caller and skip the Proxy.
      attachInterface(this, "com.welnotix.android.IToolsAidlInterface");
    }
    
    /**
     * Null in, null out. If the binder already holds a local implementation registered under this
     * descriptor, it is cast and returned, and calls go straight to it. Otherwise a fresh Proxy is
     * built around the binder on each call.
     */
    public static IToolsAidlInterface asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iin = binder.queryLocalInterface("com.welnotix.android.IToolsAidlInterface");
      if ((iin != null) && ((iin instanceof IToolsAidlInterface))) {
        return (IToolsAidlInterface)iin;
      }
      return new Proxy(binder);
    }
    
    public static IToolsAidlInterface getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null argument is stored. Any call after a default exists throws
     * IllegalStateException, and a null argument is refused with false.
     */
    public static boolean setDefaultImpl(IToolsAidlInterface impl)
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
        // Codes outside 1–12, other than the descriptor query, are passed to Binder, which handles
        // platform codes and otherwise reports the transaction as unhandled.
        return super.onTransact(code, data, reply, flags);
      // IBinder.INTERFACE_TRANSACTION: answer with the interface descriptor
      case 1598968902: 
        reply.writeString("com.welnotix.android.IToolsAidlInterface");
        return true;
      case 1: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        // Every case checks the token first, then calls the method, then writes the no-exception
        // marker, which the Proxy's readException consumes. Cases with no argument read nothing
        // after the token.
        reset();
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        // The title is read back as written by the Proxy's writeString. A null title arrives as
        // null, so implementations must accept it.
        setTitle(data.readString());
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        pause();
        reply.writeNoException();
        return true;
      case 4: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        resume();
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        // Reads the single int that Proxy.setMode wrote after the token. The Parcel has no type
        // tags, so a mismatched read would misinterpret the bytes.
        setMode(data.readInt());
        reply.writeNoException();
        return true;
      case 6: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        // setDuration, seekTo, setVolume and setPosition all carry a single long but have
        // different codes (6, 8, 10, 11). Only the code tells them apart, so confusing two codes
        // sends the value to the wrong method without any error.
        setDuration(data.readLong());
        reply.writeNoException();
        return true;
      case 7: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        start();
        reply.writeNoException();
        return true;
      case 8: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        seekTo(data.readLong());
        reply.writeNoException();
        return true;
      case 9: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        stop();
        reply.writeNoException();
        return true;
      case 10: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        setVolume(data.readLong());
        reply.writeNoException();
        return true;
      case 11: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        setPosition(data.readLong());
        reply.writeNoException();
        return true;
      case 12: 
        data.enforceInterface("com.welnotix.android.IToolsAidlInterface");
        release();
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IToolsAidlInterface
    {
      /**
       * One static slot shared by every Proxy of this interface and managed through
       * Stub.setDefaultImpl and Stub.getDefaultImpl.
       */
      public static IToolsAidlInterface sDefaultImpl;
      // Incremented on calls, never read.
      private int mCounter;
      /**
       * Remote binder that every Proxy call is sent through.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        this.mCounter += 43;
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        this.mCounter += 41;
        return "com.welnotix.android.IToolsAidlInterface";
      }
      
      @Override
      public void pause()
        throws RemoteException
      {
        this.mCounter += 56;
        // Pooled Parcels; the finally block below recycles both whether the call returns, falls
        // back or throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Blocking call (flags 0). The fallback runs only when transact returns false and a
          // default exists. Otherwise readException rethrows any exception recorded by the Stub.
          if ((!this.mRemote.transact(3, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().pause();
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
      public void release()
        throws RemoteException
      {
        this.mCounter += 66;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Code 12 with no argument. On fallback the default's release runs instead of the remote
          // one.
          if ((!this.mRemote.transact(12, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().release();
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
      public void reset()
        throws RemoteException
      {
        this.mCounter += 42;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Code 1, token only; matches case 1 in onTransact.
          if ((!this.mRemote.transact(1, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().reset();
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
      public void resume()
        throws RemoteException
      {
        this.mCounter += 92;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Code 4, token only; on fallback the default's resume runs.
          if ((!this.mRemote.transact(4, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().resume();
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
      public void seekTo(long position)
        throws RemoteException
      {
        this.mCounter += 17;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // The argument must follow the token, because onTransact reads the token first and then
          // the long.
          data.writeLong(position);
          if ((!this.mRemote.transact(8, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().seekTo(position);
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
      public void setDuration(long duration)
        throws RemoteException
      {
        this.mCounter += 74;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          data.writeLong(duration);
          // Code 6. If the remote side does not handle it, the same duration value is passed
          // unchanged to the default.
          if ((!this.mRemote.transact(6, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().setDuration(duration);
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
      public void setMode(int mode)
        throws RemoteException
      {
        this.mCounter += 60;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          data.writeInt(mode);
          // The int goes in after the token and is read back with readInt in case 5.
          if ((!this.mRemote.transact(5, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().setMode(mode);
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
      public void setPosition(long position)
        throws RemoteException
      {
        this.mCounter += 59;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          data.writeLong(position);
          // Code 11, not seekTo's 8, even though both send one long in the same layout.
          if ((!this.mRemote.transact(11, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().setPosition(position);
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
      public void setTitle(String title)
        throws RemoteException
      {
        this.mCounter += 41;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // A null title is written as a null string and arrives as null on the Stub side.
          data.writeString(title);
          if ((!this.mRemote.transact(2, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().setTitle(title);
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
      public void setVolume(long volume)
        throws RemoteException
      {
        this.mCounter += 44;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          data.writeLong(volume);
          // Code 10 with one long; falls back to the default's setVolume with the same value.
          if ((!this.mRemote.transact(10, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().setVolume(volume);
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
      public void start()
        throws RemoteException
      {
        this.mCounter += 13;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Code 7, token only.
          if ((!this.mRemote.transact(7, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().start();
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
      public void stop()
        throws RemoteException
      {
        this.mCounter += 13;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.welnotix.android.IToolsAidlInterface");
          // Code 9, token only; on fallback the default's stop runs.
          if ((!this.mRemote.transact(9, data, reply, 0)) && (IToolsAidlInterface.Stub.getDefaultImpl() != null))
          {
            IToolsAidlInterface.Stub.getDefaultImpl().stop();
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
   * Implementation whose twelve commands do nothing and whose asBinder returns null. It can be
   * installed with Stub.setDefaultImpl so unhandled remote codes are quietly ignored.
   */
  class Default
    implements IToolsAidlInterface
  {
    // Incremented on calls, never read.
    private int mCounter;
    
    @Override
    public IBinder asBinder()
    {
      this.mCounter += 22;
      return null;
    }
    
    @Override
    public void pause()
      throws RemoteException
    {
      this.mCounter += 56;
    }
    
    @Override
    public void release()
      throws RemoteException
    {
      this.mCounter += 92;
    }
    
    @Override
    public void reset()
      throws RemoteException
    {
      this.mCounter += 89;
    }
    
    @Override
    public void resume()
      throws RemoteException
    {
      this.mCounter += 84;
    }
    
    @Override
    public void seekTo(long position)
      throws RemoteException
    {
      this.mCounter += 46;
    }
    
    @Override
    public void setDuration(long duration)
      throws RemoteException
    {
      this.mCounter += 15;
    }
    
    @Override
    public void setMode(int mode)
      throws RemoteException
    {
      this.mCounter += 21;
    }
    
    @Override
    public void setPosition(long position)
      throws RemoteException
    {
      this.mCounter += 19;
    }
    
    @Override
    public void setTitle(String title)
      throws RemoteException
    {
      this.mCounter += 55;
    }
    
    @Override
    public void setVolume(long volume)
      throws RemoteException
    {
      this.mCounter += 93;
    }
    
    @Override
    public void start()
      throws RemoteException
    {
      this.mCounter += 68;
    }
    
    @Override
    public void stop()
      throws RemoteException
    {
      this.mCounter += 36;
    }
  }
}
